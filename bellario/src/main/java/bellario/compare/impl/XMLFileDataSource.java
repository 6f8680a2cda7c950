package bellario.compare.impl;

/**
 * File data source that encodes data as XML using
 * {@link XMLFileEncoder}.
 **/
public class XMLFileDataSource extends RawFileDataSource {

   /**
   * Empty constructor required for object instantiation
   **/
   public XMLFileDataSource() {
      this(null);
   }

   /**
   * Constructor with the path of the file
   *
   * @param pathname Path of data to store
   **/
   public XMLFileDataSource(String pathname) {
      super(pathname);
   }

   /**
   * Initialize resources for new object with defaults
   **/
   protected void initializeSource() {
      // The parent's defaults are set first, so the XML encoder set next replaces the encoder the
      // parent chose.
      super.initializeSource();
      setEncoderOption(new XMLFileEncoder(this));
   }

}
