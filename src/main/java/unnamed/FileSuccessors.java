package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.graph.SuccessorsFunction;
import com.google.common.io.MoreFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

/**
 * Mode 0 expects File nodes and lists a directory's files. Any other mode expects Path nodes and uses MoreFiles,
 * so a wrong node type throws ClassCastException.
 */
public final class FileSuccessors implements SuccessorsFunction {
   public final int mode;

   public FileSuccessors(int mode) {
      this.mode = mode;
   }

   @Override
   public final Iterable successors(Object value) {
      switch (this.mode) {
         case 0:
            File[] children = ((File)value).listFiles();
            return children == null ? ImmutableList.of() : ImmutableList.copyOf(children);
         default:
            try {
               return Files.isDirectory((Path)value, LinkOption.NOFOLLOW_LINKS) ? MoreFiles.listFiles((Path)value) : ImmutableList.of();
            } catch (IOException e) {
               throw new DirectoryIteratorException(e);
            }
      }
   }
}
