package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JEditorPane;
import javax.swing.text.View;

import bellario.compare.IDataSource;

/**
 * This class is used to print data to a system printer. User can
 * select an available printer through a dialog. The selected print
 * service is stored as an option for reuse.<p>
 *
 * All data written to the printer is rendered to an image, converted
 * to PostScript using {@link javax.print.StreamPrintServiceFactory}
 * and then printed using {@link javax.print.DocPrintJob#print}. The
 * write() method works as follows: <ol>
 *
 * <li>data is encoded through {@link #encode} using the transfer
 * class and owner options.</li>
 *
 * <li>the first html or plain text flavor of the encoded data is read
 * as text and rendered into a JEditorPane of the matching content
 * type.</li>
 *
 * <li>the print job attributes gathered by
 * {@link javax.print.DocPrintJob#getAttributes} are used to set up
 * page size and resolution.</li>
 *
 * <li>the rendered data is painted into a BufferedImage whose width is
 * the smaller of the preferred view width and the page width, and
 * whose height is the preferred view height rounded up to a whole
 * number of pages.</li>
 *
 * <li>each page of the image is written as png using the first
 * {@link javax.imageio.ImageWriter} for the
 * {@link ImageIO#getImageWritersByFormatName png format}, converted
 * to PostScript, and the pages are merged into one document used for
 * {@link javax.print.DocPrintJob#print printing}.</li></ol>
 **/
public final class SystemPrinterDataSource extends PrinterDataSource {

   /**
   * Default X offset of dialog
   **/
   private static final int DEFAULT_SERVICEUIX = 50;

   /**
   * Default Y offset of dialog
   **/
   private static final int DEFAULT_SERVICEUIY = 50;

   /**
   * Format name of PNG. Used as part of image writing process for
   * printer spool.
   **/
   private static final String FORMAT_PNG = "png";

   /**
   * User message displayed when png printer selection is unsuccessful
   **/
   private static final String MESSAGE_NOPNGPRINTERERROR = "No png printers found";

   /**
   * User message displayed when postscript printer selection is unsuccessful
   **/
   private static final String MESSAGE_NOPSPRINTERERROR = "No postscript printers found";

   /**
   * OPTION_PRINTSERVICE - PrintService for printing data.
   **/
   private static final String OPTION_PRINTSERVICE = "SystemPrinterDataSource.service";

   /**
   * PostScript EOF marker
   **/
   private static final String POSTSCRIPT_EOF = "%%EOF";

   /**
   * Page marker of a single page PostScript document
   **/
   private static final String POSTSCRIPT_ONEPAGE = "%%Page: 1 1";

   /**
   * Indicator of the current PostScript page name/number
   **/
   private static final String POSTSCRIPT_PAGE = "%%Page: ";

   /**
   * Indicator of the total number of PostScript pages
   **/
   private static final String POSTSCRIPT_PAGECOUNT = "%%Pages: ";

   /**
   * PostScript newline marker
   **/
   private static final char POSTSCRIPT_NEWLINE = '\n';

   /**
   * PostScript page separator
   **/
   private static final char POSTSCRIPT_PAGESEPARATOR = ' ';

   // the print service option is copy-only
   static {
      // The print service option is registered as copy-only once, when the class loads, before any
      // instance sets it.
      setOptionType(OPTION_PRINTSERVICE, IDataSource.Option.COPYONLY);
   }

   /**
   * Empty constructor required for object instantiation
   **/
   public SystemPrinterDataSource() {
      super() ;
      // Only the display name is set here; the print service option stays unset until configure()
      // succeeds.
      setName("Printer");
   }
   
   /**
   * Permits to select a printer among the postscript printers
   * available in the system.
   *
   * @return boolean true if a '<b>Print</b>' button is clicked and a
   * printer is selected. Returns false if '<b>Cancel</b>' button is
   * clicked.
   *
   * @exception RuntimeException if no postscript printers are found.
   **/
   public boolean configure() {
      // The same attribute set is handed to the dialog, which fills it with the user's choices;
      // only the chosen service is kept afterwards.
      PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
      PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.BYTE_ARRAY.POSTSCRIPT, attrSet);
      // service lookup error
      if(services.length == 0) {
         throw new RuntimeException(MESSAGE_NOPSPRINTERERROR);
      }

      // The dialog opens at a fixed offset of 50, 50 and lists only services that accept
      // PostScript byte arrays.
      PrintService service = ServiceUI.printDialog(
                         // null = default graphics config
                         null, DEFAULT_SERVICEUIX, DEFAULT_SERVICEUIY,
                         services, null, 
                         DocFlavor.BYTE_ARRAY.POSTSCRIPT, attrSet);

      // A null return means the dialog was cancelled, so the stored service is left unchanged.
      if(service == null) {
         return false;
      }
      setPrintServiceOption(service);
      return true;
   }
 
   /**
   * Write data to the printer. First look at all available flavors of
   * the encoded data, and if there is a string, reader, or input
   * stream supported the data is displayed on JEditorPane and then
   * sent on to printer.
   *
   * @param object data to print
   *
   * @exception Exception occurs if an error is encountered with
   * reading, printing, rendering, or writing the object.
   **/
   public void write(Object object) throws Exception {
      // The options are copied under the read lock, and the lock is released before the slow
      // rendering and printing below, so writers of options are not blocked for the whole print.
      Sync lock = OPTIONS_LOCK.readLock();
      Compare.acquireSync(lock);
      PrintService service;
      Class transferClass;
      Object owner;

      try {
         service = getPrintServiceOption();
         // write() relies on configure() having stored a service first.
         assert(service != null);
         transferClass = getTransferClassOption();
         owner = getOwnerOption();
      }
      finally {
         lock.release();
      }

      // encode given data object
      Transferable transfer = encode(object, owner, transferClass);
      Reader reader = null;
      DataFlavor flavor;
      DataFlavor[] flavors = transfer.getTransferDataFlavors();
      DocFlavor docFlavor = null;
 
      // loop over flavors, finding first preferred flavor in array order
      for(int i = 0, end = flavors.length; i < end && reader == null; i++) {
         flavor = flavors[i];

         // only use compare flavors
         if(flavor instanceof ComparatorDataFlavor) {
            ComparatorDataFlavor compareFlavor = (ComparatorDataFlavor)flavor;
    
            // determine if flavor is supported, skip if not
            if(compareFlavor.isFlavorHTMLTextType()) {
               docFlavor = DocFlavor.READER.TEXT_HTML;
            }
            else if(compareFlavor.isFlavorPlainTextType()) {
               docFlavor = DocFlavor.READER.TEXT_PLAIN;
            }
            else {
               // Flavors that are neither HTML nor plain text are skipped, and docFlavor is left
               // unchanged.
               continue;
            }
    
            // get reader from transfer data
            Class repClass = flavor.getRepresentationClass();
    
            try {
               if(repClass == String.class) {
                  // Only String, Reader and InputStream representations are used; any other
                  // representation leaves reader null and the loop moves on.
                  reader = new StringReader((String)transfer.getTransferData(compareFlavor));
               }
               else if(Reader.class.isAssignableFrom(repClass)) {
                  reader = (Reader)transfer.getTransferData(compareFlavor);
               }
               else if(InputStream.class.isAssignableFrom(repClass)) {
                  reader = new InputStreamReader((InputStream)transfer.getTransferData(compareFlavor));
               }
            }
            catch(Exception exception) {
               // docFlavor may already be set for a failed flavor; a later successful flavor
               // overwrites it, and if none succeeds the method throws below.
               Compare.assertion("Unable to create reader for transfer data.", exception);
               // don't break here-- try other flavors
            }
         }
      }

      // no support reader available-- can't print text
      if(reader == null) {
         throw new PrintException("No supported transfer flavors found"); 
      }

      // generate swing text buffer by copying reader contents,
      // latter appended to text pane
      BufferedReader buffReader = reader instanceof BufferedReader ?
                                  (BufferedReader)reader :
                                  new BufferedReader(reader);
      StringBuffer textBuffer = new StringBuffer();
      String strLine;

      try {
         strLine = buffReader.readLine();

         while(strLine != null) {
            // readLine() strips the line terminator, so '\n' is put back; CRLF input therefore
            // reaches the pane as plain LF.
            textBuffer.append(strLine).append('\n');
            strLine = buffReader.readLine();
         }
      }
      finally {
         buffReader.close();
      }

      // rendering to image uses swing text views
      JEditorPane textPane = new JEditorPane(docFlavor == DocFlavor.READER.TEXT_HTML ?
                                             "text/html" : "text/plain",
                                             textBuffer.toString());      
      // The root view is used to measure the laid-out text and to paint it into the image.
      View rootView = textPane.getUI().getRootView(textPane);

      // create job on the selected print service
      DocPrintJob printingJob;

      // Job creation is serialized on the service object, because the same stored service is
      // reused by every write.
      synchronized(service) {
         printingJob = service.createPrintJob();
      }

      // set image width/height based on attributes and rendered view extents
      PrintJobAttributeSet jobAttrSet = printingJob.getAttributes();
      PrinterResolution pr = (PrinterResolution)jobAttrSet.get(PrinterResolution.class);
      MediaPrintableArea mpa = (MediaPrintableArea)jobAttrSet.get(MediaPrintableArea.class);

      // current page number, and top row of the current page in the image
      int imageEndIndex = 1;
      int imageHead = 0;

      // image width/height depends on printer resolution
      // and whether view size is below printer maximum
      int imageWidthPixels = (int)Math.ceil(rootView.getPreferredSpan(View.X_AXIS));
      int resX;
      int resY;

      // Without a resolution attribute, pixels are 1/72 inch; for example, a letter page is 612 x
      // 792 pixels.
      if(pr == null) {
         // default 72 dpi
         resX = 72;
         resY = 72;
      }
      else {
         resX = pr.getCrossFeedResolution(PrinterResolution.DPI);
         resY = pr.getFeedResolution(PrinterResolution.DPI);
      }

      int imageWidthMax;
      int paperHeight;

      // Printable area in inches times dots per inch gives page size in pixels; for example, 8.5 x
      // 11 at 72 dpi gives 612 x 792.
      if(mpa == null) {
         // US Letter, 8.5 x 11 inches
         imageWidthMax = (int)(resX*8.5f);
         paperHeight = resY*11;
      }
      else {
         imageWidthMax = (int)(resX*mpa.getWidth(MediaPrintableArea.INCH));
         paperHeight = (int)(resY*mpa.getHeight(MediaPrintableArea.INCH));
      }

      // The view is narrowed to the page width before the height is measured below, so wrapped
      // text gets its real, taller height.
      if(imageWidthMax < imageWidthPixels) {
         imageWidthPixels = imageWidthMax;
         rootView.setSize(imageWidthPixels, 0);         
      }
     
      int imageHeightPixels = (int)Math.ceil(rootView.getPreferredSpan(View.Y_AXIS));
      int viewHeightPixels = imageHeightPixels;

      // round image height up to a whole number of pages
      imageHeightPixels = (int)Math.ceil(imageHeightPixels/(double)(paperHeight));
      imageHeightPixels *= paperHeight;

      // create supported image-- same for each page
      BufferedImage image = new BufferedImage(imageWidthPixels, imageHeightPixels,
                                              jobAttrSet.containsValue(Chromaticity.COLOR) &&
                                              service.getAttribute(ColorSupported.class) ==
                                              ColorSupported.SUPPORTED ?
                                              BufferedImage.TYPE_3BYTE_BGR :
                                              BufferedImage.TYPE_BYTE_GRAY);
      Graphics graphics = image.getGraphics();

      // white background, then paint the view
      graphics.setClip(0, 0, imageWidthPixels, imageHeightPixels);
      graphics.setColor(Color.WHITE);
      // The whole image is filled white first, so the padding below the view on the last page
      // prints blank.
      graphics.fillRect(0, 0, imageWidthPixels, imageHeightPixels);
      // The view is painted at its own height, not the rounded image height.
      rootView.paint(graphics, new Rectangle(0, 0, imageWidthPixels, viewHeightPixels));

      // use first available png image writer
      Iterator writerIterator = ImageIO.getImageWritersByFormatName(FORMAT_PNG);
      ImageWriter writer = writerIterator != null && writerIterator.hasNext() ?
                            (ImageWriter)writerIterator.next() :
                           null;

      if(writer == null) {
         throw new PrintException(MESSAGE_NOPNGPRINTERERROR);             
      }

      // png page buffer and generated postscript
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      ByteArrayOutputStream postscriptStream = new ByteArrayOutputStream();
      // The image writer's output is bound to byteStream once; each page's PNG lands there and is
      // cleared after conversion.
      ImageOutputStream imageStream = ImageIO.createImageOutputStream(byteStream);
      writer.setOutput(imageStream);
      StreamPrintServiceFactory[] spFactories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.BYTE_ARRAY.PNG,
                                                                                                            "application/postscript");

      if(spFactories.length == 0) {
         throw new PrintException(MESSAGE_NOPSPRINTERERROR);             
      }

      // number of pages needed for the image
      int totalPages = (int)Math.ceil(image.getHeight()/(double)paperHeight);
      StreamPrintService spFactory = spFactories[0].getPrintService(postscriptStream);  
      PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
         
      // generate postscript, one page at a time
      try {
         for(int i = 0; i < totalPages; i++) {
            // Every subimage is exactly one page tall and stays inside the image because of the
            // rounding above.
            writer.write(image.getSubimage(0, imageHead, imageWidthPixels, paperHeight));
            // Each page is converted as its own one-page PostScript document, and all of them are
            // appended to postscriptStream.
            spFactory.createPrintJob().print(new SimpleDoc(byteStream.toByteArray(), DocFlavor.BYTE_ARRAY.PNG, null), attrSet);
            // Reset after every page, so byteStream is empty after the loop and can hold the merged
            // document.
            byteStream.reset();
            imageHead += paperHeight;
         }
      }
      finally {
         if(imageStream != null) {
            imageStream.close();
         }
         writer.dispose();
      }

      // parse postscript result by printjob, adjusting output on
      // pagination, pagecount
      buffReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(postscriptStream.toByteArray())));

      // build result using byteStream
      boolean header = true;
      boolean pageNumbered = true;
      strLine = buffReader.readLine();

      // initialize writer with header, correct page count number
      Writer bufferedWriter = new OutputStreamWriter(byteStream);
      
      // The first line of the converted output is kept and followed by a page count for all pages;
      // for example, three pages give "%%Pages: 3".
      bufferedWriter.write(strLine + POSTSCRIPT_NEWLINE +
                           POSTSCRIPT_PAGECOUNT + totalPages +
                           POSTSCRIPT_NEWLINE);
      strLine = buffReader.readLine();

      // keep only the first document header, renumber the pages
      while(strLine != null) {
 
         // page header processing
         if(strLine.equals(POSTSCRIPT_EOF)) {
            // The EOF line itself is never copied; one EOF is written after the loop.
            header = true;
         }
         else if(strLine.equals(POSTSCRIPT_ONEPAGE)) {
            // After the first page marker, pageNumbered stays false, so later document headers are
            // skipped.
            pageNumbered = header = false; 
            bufferedWriter.write(POSTSCRIPT_PAGE + imageEndIndex +
                                 POSTSCRIPT_PAGESEPARATOR + imageEndIndex +
                                 POSTSCRIPT_NEWLINE);
            imageEndIndex++;
         }
         else if(!header || pageNumbered) {
            bufferedWriter.write(strLine + POSTSCRIPT_NEWLINE);   
         }
         strLine = buffReader.readLine();
      }

      // The single closing EOF for the merged document.
      bufferedWriter.write(POSTSCRIPT_EOF);
      bufferedWriter.flush();
      
      // print the merged postscript
      printingJob.print(new SimpleDoc(byteStream.toByteArray(), DocFlavor.BYTE_ARRAY.POSTSCRIPT, null), attrSet);
   }

   /**
   * Get option used to keep track of print service
   * selected. Requires pre-acquisition of {@link #OPTIONS_LOCK}.
   *
   * @return Current print service
   **/
   private PrintService getPrintServiceOption() {
      // The caller must hold OPTIONS_LOCK.
      return (PrintService)getOption(OPTION_PRINTSERVICE);
   }   

   /**
   * Set option used to keep track of print service
   * selected.
   *
   * @param newPrintService New service to use
   **/
   private void setPrintServiceOption(PrintService newPrintService) {
      setOption(OPTION_PRINTSERVICE, newPrintService);
   }   

}
