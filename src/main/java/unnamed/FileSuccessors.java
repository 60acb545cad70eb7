package unnamed;

import com.google.common.graph.SuccessorsFunction;
import com.google.common.io.Files;
import com.google.common.io.MoreFiles;

import java.io.File;
import java.nio.file.Path;

/**
 * Mode 0 expects File nodes and uses Files. Any other mode expects Path nodes and uses MoreFiles,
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
            return Files.a((File)value);
         default:
            return MoreFiles.a((Path)value);
      }
   }
}
