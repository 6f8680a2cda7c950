package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;

/**
 * Compare data source that reads and writes raw files.
 *
 * <p>Files are locked while open. The default file chooser starts in the current directory.
 *
 * <dl>
 *   <dt>Concurrency semantics:</dt>
 *   <dd>Synchronized with {@link #OPTIONS_LOCK}.
 * </dl>
 *
 */
public class RawFileDataSource extends FileDataSource {

   /**
    * Constructor.
    *
    * <dl><dt><strong>Concurrency semantics:</strong></dt>
    *
    * <dd>Not shared; safe.</dd></dl>
    */
   public RawFileDataSource() {
      this( null);
   }

   /**
    * Constructor.
    *
    * <p>Does not configure this instance.
    *
    * @param location Location of file to read and write.
    *
    * <dl><dt><strong>Concurrency semantics:</strong></dt>
    *
    * <dd>Not shared; safe.</dd></dl>
    */
   public RawFileDataSource( String location) {
      super( location);
   }

   /**
    * Return option to use, creating a default file chooser if necessary.
    *
    * <p>Obtains the {@link #OPTIONS_LOCK} write lock for the file chooser option.
    */
   public Object getOption( String name) {
      // Only the chooser option is created lazily; all other names pass straight through.
      if ( ! "FileDataSource.chooser".equals( name)) return super.getOption( name);

      // Determine if need to set option.
      final Sync write = OPTIONS_LOCK.writeLock();
      Compare.acquireSync( write);
      try {
         final Object value = super.getOption( name);
         if ( value != null) return value;
         final JFileChooser chooser = new JFileChooser( new File("."));
         setFileChooserOption( chooser);
         return chooser;
      }
      finally { write.release();}
   }

   /** Return file input, holding a shared lock on the file. */
   protected InputStream createFileInput( String absolute) throws IOException {
      final FileInputStream file = new FileInputStream( absolute);
      // A shared lock over the whole file; tryLock returns null when another process holds a
      // conflicting lock. The lock is released when the channel closes.
      if ( file.getChannel().tryLock( 0, Long.MAX_VALUE, true) == null) {
         file.close();
         throw new IOException( "Unable to obtain lock for " + absolute);
      }
      return new BufferedInputStream( file);
   }

   /** Return file output, holding an exclusive lock on the file. */
   protected OutputStream createFileOutput( String absolute) throws IOException {

      // Build parent directory if necessary.
         final File parent = new File( absolute).getParentFile();
         // parent is null for a bare file name; mkdirs also returns false when it fails.
         if ( parent != null && ! parent.exists() && ! parent.mkdirs())
            throw new RuntimeException( "Unable to create path to file");

      // Write file, replacing if exists.
         final FileOutputStream file = new FileOutputStream( absolute, true);
         // Exclusive lock over the whole file, so no other process can hold a read or write lock
         // on it.
         if ( file.getChannel().tryLock( 0, Long.MAX_VALUE, false) == null) {
            file.close();
            throw new IOException( "Unable to obtain lock for " + absolute);
         }
         file.getChannel().truncate( 0);
      return new BufferedOutputStream( file);
   }

   /** Create options if necessary. */
   protected void initializeSource() {
      super.initializeSource();
   }
}
