package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.OutputStream;

import javax.print.PrintException;
import javax.swing.JFileChooser;
import javax.swing.table.TableModel;

import bellario.compare.IDataSource;

/** Compare data source that prints to a PDF file. */
public class PDFPrinterDataSource extends PrinterDataSource {

  /** Default file chooser select option to use when writing to a file. */
  private static final String DEFAULT_FILECHOOSER = "Print to PDF";

  /**
   * PDF file filter.
   *
   * <dl><dt><strong>Concurrency semantics:</strong></dt>
   *
   * <dd>Shared; safe.</dd></dl>
   */
  private static final SuffixFileFilter FILTER_PDF =
      new SuffixFileFilter(".pdf", "PDF Document (*.pdf)");

  /** Name of option for file data source to use. */
  public static final String OPTION_FILESOURCE = "PDFPrinterDataSource.source";

  static {
    setOptionType(OPTION_FILESOURCE, IDataSource.Option.SAFE);
  }

  /** Construct PDFPrinterDataSource named "PDF Printer". */
  public PDFPrinterDataSource() {
    setName("PDF Printer");

  }

  /** Configure and return whether data source configured. */
  public boolean configure() {
      return getFileSourceOption().configure();
  }

  /**
   * Return implementation option for source to write to.
   *
   * <p>Options lock must be obtained before calling this method.
  */
  public RawFileDataSource getFileSourceOption() {
      return (RawFileDataSource) getOption( OPTION_FILESOURCE);
  }

  /**
   * Set implementation option for source to write to.
   *
   * <p>{@link #OPTIONS_LOCK} write lock should be obtained before calling this method.
   *
   * @param file File source of this instance.
   */
  public void setFileSourceOption(RawFileDataSource file) {
      assert file != null;
      setOption( OPTION_FILESOURCE, file);
  }

  /** Print data to a PDF file, requires iText jar in CLASSPATH. */
  public void write( Object data) throws Exception {
      // Options are read under the read lock and the lock is released before any file or PDF work,
      // so no output is written while it is held.
      final Sync sync = OPTIONS_LOCK.readLock();
      final RawFileDataSource source;
      final Class clazz;
      final Object owner;
    try {
        Compare.acquireSync( sync);
        source = getFileSourceOption();
        clazz = getTransferClassOption();
        owner = getOwnerOption();
    }
    finally { sync.release();}

    // Get, write, and finish file output.
    source.write(null);
    final OutputStream output = source.getFileOutputOption();
    try {

    // Get owner to create transferable.
    final Transferable transferable = encode( data, owner, clazz);

    // Get table of data.
    // Find Comparator data flavor that supports TableModel.
    DataFlavor flavor = null;
    // Uses the first ComparatorDataFlavor whose representation class is a TableModel; later
    // matches are ignored.
    final DataFlavor[] flavors = transferable.getTransferDataFlavors();
    int i = 0, length = flavors.length;
    for ( ; i < length; i++)
      if ( flavors[i] instanceof ComparatorDataFlavor) {
        final Class clazz2 = flavors[i].getRepresentationClass();
        if ( TableModel.class.isAssignableFrom( clazz2)) {
          flavor = flavors[i];
          break;
        }
      }
    // i reaches length only if the loop ends without a break, which includes an empty flavor
    // array.
    if ( i == length) throw new PrintException( MESSAGE_NOFLAVORERROR);
    final TableModel model = (TableModel) transferable.getTransferData( flavor);

    // Open document.
    Document document = new Document( PageSize.LETTER.rotate(), 72, 72, 72, 72);
    // The writer must be attached before open() so that it receives everything added to the
    // document.
    PdfWriter.getInstance( document, output);
    document.open();

    // Make table to paste into document.
    final int rows = model.getRowCount(), columns = model.getColumnCount();
    // Cells are added row by row, left to right, so each row gets exactly columns cells.
    final Table table = new Table( columns, rows);
    // The width is a percentage of the space between the margins.
    table.setWidth( 100f);
    table.setSpaceInsideCell( 2f);
    table.setDefaultVerticalAlignment( 5);
    // A null cell value is printed as the text "null".
    for ( int r = 0; r < rows; r++)
      for ( int c = 0; c < columns; c++)
        table.addCell( String.valueOf( model.getValueAt( r, c)));

    // Write table into document.
    document.add( table);
    // The document is closed before the source is finished, so the whole PDF is written to the
    // output first.
    document.close();
    source.finish();
    } catch ( Exception e) {
      source.finish();
      throw e;
    }
  }

  /** Create or replace all options with default options. */
  protected void initializeSource() {
      super.initializeSource();
      RawFileDataSource source = getFileSourceOption();
      // Earlier options are dropped; only the previous file location carries over.
      source = source == null ? new RawFileDataSource()
                              : new RawFileDataSource( source.getLocation());
      setFileSourceOption( source);
      source.setFileChooserSelectOption( DEFAULT_FILECHOOSER);
      // The chooser starts in the working directory and shows only directories and names ending in
      // ".pdf".
      final JFileChooser chooser = new JFileChooser( new File("."));
      chooser.setFileFilter( FILTER_PDF);
      source.setFileChooserOption( chooser);
  }
}
