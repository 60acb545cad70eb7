/*
 * Chooses its work by mode: 0 downloads the URL in source to the file path in destination, sending
 * a stored ETag so unchanged content is not fetched again, and any other mode passes both strings
 * to notifyResult on the billing services class.
 */
package unnamed;

import com.belrebex.framework.FeralGoogleBillingServices;
import com.belrebex.framework.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StringPairTask implements Runnable {

   public final int mode;
   public final String source;
   public final String destination;

   public StringPairTask(int mode, String source, String destination) {
      this.mode = mode;
      this.source = source;
      this.destination = destination;
   }

   @Override
   public final void run() {
      switch(mode) {
         case 0:
            if(source != null && destination != null) {
               byte[] buffer = new byte[1024];

               try {
                  HttpURLConnection connection = (HttpURLConnection)(new URL(source)).openConnection();
                  try {
                     File file = Utilities.etagFile(new File(destination));
                     // Ask the server to skip the body when the stored ETag still matches and the
                     // file it belongs to is still there.
                     if(file.exists() && new File(destination).exists()) {
                        connection.setRequestProperty("If-None-Match", Utilities.Files.readText(file));
                     }

                     // Only status 200 rewrites the file; 304 or any other status leaves both the
                     // file and its ETag as they were.
                     if(connection.getResponseCode() == 200) {
                        try (InputStream is = connection.getInputStream();
                             FileOutputStream os = new FileOutputStream(destination, false)) {
                           int read;
                           while((read = is.read(buffer)) > 0) {
                              os.write(buffer, 0, read);
                           }
                        }
                        // Both spellings are tried, the second only when the first is missing or
                        // empty.
                        String etag = connection.getHeaderField("Etag");
                        if(etag == null || etag.isEmpty()) {
                           etag = connection.getHeaderField("ETag");
                        }

                        // Without a usable ETag the old ETag file is kept as it was.
                        if(etag != null && !etag.isEmpty()) {
                           Utilities.Files.writeText(file, etag);
                        }
                     }
                  } finally {
                     connection.disconnect();
                  }
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
            break;
         default:
            FeralGoogleBillingServices.notifyResult(source, destination);
      }
   }
}
