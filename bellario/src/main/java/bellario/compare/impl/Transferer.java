package bellario.compare.impl;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

/**
 * Transfer handler that is also its own Transferable. Keeps static
 * registries mapping classes to ComparatorDataFlavors
 * ({@link #addFlavor}) and flavors to file extensions
 * ({@link #addExtension}), and provides helpers for flavor lookup,
 * transfer type selection and formatting of table contents.
 *
 * @see ComparatorDataFlavor
 **/
public abstract class Transferer extends TransferHandler implements Transferable {

   /**
   * CSV_FOOTER - CSV table footer
   **/
   protected static final String CSV_FOOTER = "";

   /**
   * CSV_LINEPOSTPEND - CSV line suffix
   **/
   protected static final String CSV_LINEPOSTPEND = "\"\n";

   /**
   * CSV_LINEPREPEND - CSV table row prefix
   **/
   protected static final String CSV_LINEPREPEND = "\"";

   /**
   * CSV_LINESEPARATOR - CSV table row separator
   **/
   protected static final String CSV_LINESEPARATOR = "\",\"";

   /**
   * HTML_FOOTER - HTML table footer
   **/
   protected static final String HTML_FOOTER = "</table>";

   /**
   * HTML_HEADPREPEND - HTML table header row prefix
   **/
   protected static final String HTML_HEADPREPEND = "<table border=\"1\" width=\"100%\"><tr><th>";

   /**
   * HTML_HEADPOSTPEND - HTML table header row suffix
   **/
   protected static final String HTML_HEADPOSTPEND = "</th></tr>";

   /**
   * HTML_HEADSEPARATOR - HTML table header cell separator
   **/
   protected static final String HTML_HEADSEPARATOR = "</th><th>";

   /**
   * HTML_LINEPOSTPEND - HTML table row suffix
   **/
   protected static final String HTML_LINEPOSTPEND = "</td></tr>";

   /**
   * HTML_LINEPREPEND - HTML table row prefix
   **/
   protected static final String HTML_LINEPREPEND = "<tr><td>";

   /**
   * HTML_LINESEPARATOR - HTML table cell separator
   **/
   protected static final String HTML_LINESEPARATOR = "</td><td>";

   /**
   * Mapping table used to keep track of preferred extensions for a
   * given data flavor type. Used when retrieving a list of valid
   * filenames.
   **/
   private static final Map extensions = new HashMap();

   /**
   * Mapping table used to keep track of the flavors registered for a
   * class.
   **/
   private static final Map flavors = new HashMap();

   /**
   * Lock used to synchronize access to MIME resources
   **/
   private static final ReadWriteLock MIME_LOCK;

   static {
      // The lock is reentrant, so lookups can nest read locks. getExpectedClasses(String) calls
      // getExpectedClasses(ComparatorDataFlavor) while holding the read lock, and with a
      // writer-preference lock a non-reentrant read would block behind a waiting writer.
      MIME_LOCK = new ReentrantWriterPreferenceReadWriteLock();
   }

   /**
   * Adds the supplied extension to the list of potential extensions
   * for a flavor. File names are matched by their ending against the
   * extension. Non-null parameters required.
   *
   * @param flavor Flavor used for additional class mapping.
   *
   * @param ext Extension to be added.
   **/
   public static void addExtension(ComparatorDataFlavor flavor, String ext) {
      if(flavor == null || ext == null) {
         throw new IllegalArgumentException();
      }
      // Registries are plain HashMaps, so every change happens under the write lock.
      Sync lock = MIME_LOCK.writeLock();
      Compare.acquireSync(lock);

      try {
         // LinkedHashSet keeps registration order and ignores a duplicate extension for the same
         // flavor.
         LinkedHashSet flavorSet = (LinkedHashSet)extensions.get(flavor);
         if(flavorSet == null) {
            flavorSet = new LinkedHashSet();
            extensions.put(flavor, flavorSet);
         }
         flavorSet.add(ext);
      }
      finally {
         lock.release();
      }
   }

   /**
   * Add data flavor keyed to a class type. Used when generating flavors for provider.
   * Non-null parameters required.
   *
   * @param c Class to use as flavor hash
   *
   * @param flavor Data flavor type
   **/
   public static void addFlavor(Class c, ComparatorDataFlavor flavor) {
      if(c == null || flavor == null) {
         throw new IllegalArgumentException();
      }
      Sync lock = MIME_LOCK.writeLock();
      Compare.acquireSync(lock);

      try {
         // Adding the same flavor twice for a class leaves one entry.
         LinkedHashSet flavorSet = (LinkedHashSet)flavors.get(c);
         if(flavorSet == null) {
            flavorSet = new LinkedHashSet();
            flavors.put(c, flavorSet);
         }
         flavorSet.add(flavor);
      }
      finally {
         lock.release();
      }
   }

   /**
   * Get expected transfer classes for ComparatorDataFlavor parameter,
   * i.e. all classes the flavor was registered for. Object.class is
   * returned when no class matches.
   *
   * @param flavor Flavor used to lookup expected transfer class.
   **/
   public static List getExpectedClasses(ComparatorDataFlavor flavor) {
      List foundClasses = new ArrayList();

      // return empty list when no flavor
      if(flavor == null) {
         return foundClasses;
      }
      
      // get lock to registry
      Sync lock = MIME_LOCK.readLock();
      Compare.acquireSync(lock);

      // iterate over set of types and supported flavors, return matches
      try {
         Map.Entry entry;
         Iterator entrySetIterator = flavors.entrySet().iterator();
         Iterator findIterator;

         while(entrySetIterator.hasNext()) {
            entry = (Map.Entry)entrySetIterator.next();
            findIterator = ((Set)entry.getValue()).iterator();

            while(findIterator.hasNext()) {
               // One match per class is enough; break avoids adding the same class twice.
               if(flavor.equals((ComparatorDataFlavor)findIterator.next())) {
                  foundClasses.add(entry.getKey());
                  break;
               }
            }
         }
      }
      finally {
         lock.release();
      }

      // The Object.class fallback guarantees callers a non-empty list for any non-null flavor.
      if(foundClasses.isEmpty()) {
         foundClasses.add(Object.class);
      }

      return foundClasses;
   }

   /**
   * Get list of valid classes given a file's name.
   *
   * @param file File to lookup flavors based on filename
   *
   * @return List of classes to use when refreshing a file.
   **/
   public static List getExpectedClasses(File file) {
      return getExpectedClasses(file == null ? null : file.getName());
   }

   /**
   * Get expected transfer classes for a name, using the flavors whose
   * registered extensions the name ends with. Object.class is
   * returned when no class matches.
   *
   * @param extension Name used to lookup expected transfer class.
   **/
   public static List getExpectedClasses(String extension) {
      List foundClasses = new ArrayList();

      // return empty list when no name
      if(extension == null) {
         return foundClasses;
      }
 
      // get extension entry matching given extension and return class type
      Set foundClassSet = new HashSet();
      Map.Entry entry; 
      Iterator findIterator; 

      // get lock to registry
      Sync lock = MIME_LOCK.readLock();
      Compare.acquireSync(lock);

      try {
         Iterator entrySetIterator = extensions.entrySet().iterator();

         // iterate over supported pair set
         while(entrySetIterator.hasNext()) {
            entry = (Map.Entry)entrySetIterator.next();
            findIterator = ((Set)entry.getValue()).iterator();

            while(findIterator.hasNext()) {
               // Matching is by suffix, so "a.tar.gz" matches both ".gz" and ".tar.gz"
               // registrations. The HashSet merges classes reached through several flavors.
               if(extension.endsWith((String)findIterator.next())) {
                  // This nested call takes the read lock again while it is already held.
                  foundClassSet.addAll(getExpectedClasses((ComparatorDataFlavor)entry.getKey()));
                  break;
               }
            }
         }
      }
      finally {
         lock.release();
      }

      foundClasses.addAll(foundClassSet);

      if(foundClasses.isEmpty()) {
         foundClasses.add(Object.class);
      }

      return foundClasses;
   }

   /**
   * Get the ComparatorDataFlavor MIME flavors supported by a class.
   *
   * @param clazz Class used to look up registered flavors
   *
   * @return List of registered ComparatorDataFlavor instances.
   **/
   public static List getFlavors(Class clazz) {
      List flavorList = new ArrayList();

      if(clazz == null) {
         return flavorList;
      }

      // The sets remove duplicate classes and flavors; the returned order follows HashSet
      // iteration, not registration order.
      Set classSet = new HashSet();
      Set dataFlavorSet = new HashSet();
      Set innerSet;
      Iterator flavorIterator;
      List heritageTypes = new LinkedList();
      Class instanceClass = clazz;
      Class presumeClass;
      ListIterator listIterator;

      if(classSet.add(instanceClass)) {
         heritageTypes.add(instanceClass);
      }

      // get lock to registry
      Sync lock = MIME_LOCK.readLock();
      Compare.acquireSync(lock);

      // collect registered flavors
      try {
         listIterator = heritageTypes.listIterator();
   
         while(listIterator.hasNext()) {
            presumeClass = (Class)listIterator.next();
            int added = 0;
   
            // add any used flavors
            if((innerSet = (Set)flavors.get(presumeClass)) != null) {
               flavorIterator = innerSet.iterator();
               while(flavorIterator.hasNext()) {
                  dataFlavorSet.add(flavorIterator.next());
               }
            }
   
            // add unseen interface, superclass types, in order
            for(Class nextClass : presumeClass.getInterfaces()) { 
               if(classSet.add(nextClass)) {
                  listIterator.add(nextClass);
                  added++;
               }
            }
   
            if((presumeClass = presumeClass.getSuperclass()) != null && classSet.add(presumeClass)) {
               listIterator.add(presumeClass);
               added++;
            }

            // step back so the types just inserted are visited next
            while(added-- > 0) {
               listIterator.previous();
            }
         }
      }
      finally {
         lock.release();
      }
      
      flavorList.addAll(dataFlavorSet);

      return flavorList;
   }

   /**
   * Get all flavors for given object instance.
   *
   * @param transfer Object used to lookup flavors by class hash
   *
   * @return List of DataFlavor objects matching provided parameter
   * specifications
   **/
   public static List getFlavors(Transferable transfer) {
      return getFlavors(transfer == null ? null : transfer.getClass());
   }

   /**
   * Get preferred extensions of the flavors registered for a class.
   *
   * @param clazz Type of object used to determine extensions.
   *
   * @return List of string objects matching parameter specifications.
   **/
   public static List getPreferredExtensions(Class clazz) {
      List extList = new ArrayList();

      if(clazz == null) {
         return extList;
      }

      // get lock to registry
      Sync lock = MIME_LOCK.readLock();
      Compare.acquireSync(lock);

      // Only flavors registered for exactly this class are consulted; a class with none gives an
      // empty list.
      Set extSet = new HashSet();
      Set flavorSet;

      try {
         // get keys
         if((flavorSet = (Set)flavors.get(clazz)) == null) {
            // Returning inside try still releases the lock in finally.
            return extList;
         }

         // for each key (lock-safe) get possible pattern set
         Set patterns;
         Iterator flavorIterator = flavorSet.iterator();

         while(flavorIterator.hasNext()) {
            // Flavors with no registered extensions are skipped. The HashSet removes extensions
            // shared by several flavors.
            if((patterns = (Set)extensions.get(flavorIterator.next())) != null) {
               Iterator patternIterator = patterns.iterator();
               while(patternIterator.hasNext()) {
                  extSet.add(patternIterator.next());
               }
            }
         }
      }
      finally {
         lock.release();
      }

      extList.addAll(extSet);
      return extList;
   }

   /**
   * Get preferred extension for a transferable instance by converting
   * to transfer class and calling getPreferredExtensions(Class).
   *
   * @param transfer Instance of transferable object.
   *
   * @return List containing String-interfaced objects.
   **/
   public static List getPreferredExtensions(Transferable transfer) {
      return getPreferredExtensions(transfer == null ? null : transfer.getClass());
   }

   /**
   * Get transfer class by selecting from list of data flavors. When
   * more than one transfer class is supported by an object, the order
   * of selection is based on input list.
   * 
   * @param flavors Preferred data flavor types. If no transfer flavor
   *      matches then null is returned.
   *
   * @param instance Object to lookup data flavors
   *
   * @return Class matching transfer flavor/object combination.
   **/
   public static Class getTransferClass(List flavors, Transferable instance) {
      ComparatorDataFlavor flavor = getTransferFlavor(flavors, instance);
      return flavor == null ? null : flavor.getRepresentationClass();
   }

   /**
   * Get transfer data flavor by selecting from list of data
   * flavors. When more than one transfer class is supported by an
   * object, the order of selection is based on input list.
   * 
   * @param flavors Preferred data flavor types.
   *
   * @param instance Object to lookup data flavors
   *
   * @return DataFlavor matching transfer flavor/object combination.
   * If no transfer flavor matches then null is returned.
   **/
   public static ComparatorDataFlavor getTransferFlavor(List flavors, Transferable instance) {
      // seek flavor matching supported flavor
      Iterator flavorIterator = flavors.iterator();
      ComparatorDataFlavor flavor;

      while(flavorIterator.hasNext()) {
         // stop at first-- assumed preference
         if(instance.isDataFlavorSupported((flavor = (ComparatorDataFlavor)flavorIterator.next()))) {
            return flavor;
         }
      }

      return null;
   }

   /**
   * Transfer object implementing Transferable to an object of first
   * supported search data flavor.
   *
   * @param flavors Flavors to attempt transfer with
   *
   * @param instance Object to lookup data flavors
   *
   * @return Object of class matching first supported transfer flavor.
   * If no transfer flavor matches then null is returned.
   **/
   public static Object transfer(List flavors, Transferable instance) {
      // if flavor found matching list then return transfer data otherwise null
      ComparatorDataFlavor flavor = Transferer.getTransferFlavor(flavors, instance);
      try {
         return flavor == null ? null : instance.getTransferData(flavor);
      }
      catch(Exception exception) {
         // should not occur since predetermined by flavor
         Compare.assertion(Compare.getString("Transferer.transferError"), exception);
      }
      // Reached when the failure reported above does not propagate, so callers see null as with no
      // matching flavor.
      return null;
   }

   /**
   * Create comma separated string representing table state, first row
   * containing headers. Each cell is enclosed in double quotes.
   *
   * @param table Table to construct tabular string from
   *
   * @return String with table state styled in CSV fields.
   **/
   protected static String createCSVTable(TableModel table) {
      return createFormattedTable(table, CSV_LINEPREPEND, CSV_LINESEPARATOR, CSV_LINEPOSTPEND,
                                  CSV_LINEPREPEND, CSV_LINESEPARATOR, CSV_LINEPOSTPEND, CSV_FOOTER);
   }

   /**
   * Create a string describing table state using given format
   * specifications, first row containing headers.
   *
   * @param table Table to construct tabular string from
   *
   * @param headPrepend Text before header from table cells
   *
   * @param headSeparator Text separating headers of table cells from adjacent cells in horizontal dimension
   *
   * @param headPostpend Text after header from table cells
   *
   * @param linePrepend Text before table cell lines
   *
   * @param lineSeparator Text separating cells of table from adjacent cells in horizontal dimension
   *
   * @param linePostpend Text after line of table, following cells
   *
   * @param footer Text after table, post all rows
   **/
   protected static String createFormattedTable(TableModel table, String headPrepend,
                                                String headSeparator, String headPostpend,
                                                String linePrepend, String lineSeparator,
                                                String linePostpend, String footer) {
      // Header cells use the head strings, data rows use the line strings. Example for CSV with
      // columns A, B and one row (1, null): "A","B" on the first line and "1","" on the second,
      // each followed by a newline.
      StringBuffer buffer = new StringBuffer(headPrepend);
      int columnCount = table.getColumnCount();

      // no columns, only header and footer
      if(columnCount == 0) {
         // With no columns, neither header cells nor rows are written, only the wrappers and the
         // footer.
         return buffer.append(headPostpend).append(footer).toString();
      }

      // create columns
      buffer.append(formatCell(table.getColumnName(0), headSeparator));
      for(int a = 1; a < columnCount; a++) {
         buffer.append(headSeparator).append(formatCell(table.getColumnName(a), headSeparator));
      }
      buffer.append(headPostpend);

      // create rows
      int rowCount = table.getRowCount();
      for(int i = 0; i < rowCount; i++) {
         Object cellValue = table.getValueAt(i, 0);
         // Null cells are written as empty text rather than "null".
         buffer.append(linePrepend).append(formatCell(cellValue, lineSeparator));

         for(int a = 1; a < columnCount; a++) {
            cellValue = table.getValueAt(i, a);
            buffer.append(lineSeparator).append(formatCell(cellValue, lineSeparator));
         }

         buffer.append(linePostpend);
      }

      // append footer, return
      buffer.append(footer);
      return buffer.toString();
   }

   /**
   * Text of a cell; null gives empty text, and double quotes are
   * doubled when the CSV separator is used.
   **/
   private static String formatCell(Object value, String separator) {
      String text = value == null ? "" : value.toString();
      return CSV_LINESEPARATOR.equals(separator) ? text.replace("\"", "\"\"") : text;
   }

   /**
   * Create HTML content representing table state, first row
   * containing headers.
   *
   * @param table Table to construct tabular string from
   *
   * @return String with table state styled in HTML format.
   **/
   protected static String createHTMLTable(TableModel table) {
      return createFormattedTable(table, HTML_HEADPREPEND, HTML_HEADSEPARATOR, HTML_HEADPOSTPEND,
                                  HTML_LINEPREPEND, HTML_LINESEPARATOR, HTML_LINEPOSTPEND, HTML_FOOTER);
   }

   /**
   * Returns an object which represents the data to be transferred.
   * The class of the object returned is defined by the
   * representation class of the flavor.
   *
   * @param flavor The requested flavor for the data
   *
   * @see Compare
   * @see ComparatorDataFlavor
   * @see java.awt.datatransfer.DataFlavor#getRepresentationClass
   *
   * @exception IOException if XML encoding of this instance fails
   * @exception UnsupportedFlavorException if the requested data flavor is not supported.
   *
   * @see java.awt.datatransfer.UnsupportedFlavorException
   **/
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if(flavor instanceof ComparatorDataFlavor == false) {
         throw new UnsupportedFlavorException(flavor);
      }
      ComparatorDataFlavor compareFlavor = (ComparatorDataFlavor)flavor;

      // pass back object handle if flavor supports serialized or local flavor
      if(compareFlavor.isFlavorLocalObjectType() || compareFlavor.isFlavorSerializedObjectType()) {
         // return object if representation class is assignable from this class
         // else throw unsupported flavor exception
         if(compareFlavor.getRepresentationClass().isAssignableFrom(getClass())) {
            return this;
         }
         throw new UnsupportedFlavorException(flavor);
      }

      // if XML flavor requested then create XML object stream
      else if(compareFlavor.isFlavorXMLSerializedObjectType()) {
         // return a stream of this instance's XML
         if(compareFlavor.getRepresentationClass().isAssignableFrom(ByteArrayInputStream.class)) {
            ExceptionRecorder er = getExceptionRecorder();
            // getExceptionRecorder() is protected and may be overridden to return a shared
            // recorder. Clearing it first makes only errors from this encoding count.
            er.clear();
            ByteArrayOutputStream pos = new ByteArrayOutputStream();
            XMLEncoder encoder = new XMLEncoder(pos);

            // Compare.updateEncoder runs before the listener is set and before the object is
            // written.
            Compare.updateEncoder(encoder);
            encoder.setExceptionListener(er);
            encoder.writeObject(this);
            encoder.close();

            // Encoding errors reach the listener rather than being thrown, so they are turned into
            // an IOException here with the last error as cause.
            if(er.hasException()) {
               throw (IOException)new IOException(Compare.getString("Transferer.xmlEncodingError")).initCause(er.getLastException());
            }

            return new ByteArrayInputStream(pos.toByteArray());
         }
         throw new UnsupportedFlavorException(flavor);
      }

      throw new UnsupportedFlavorException(flavor);
   }

   /**
   * Returns an array of DataFlavor objects indicating the flavors the
   * data can be provided in.
   *
   * @return an array of data flavors in which this data can be transferred.
   **/
   public DataFlavor[] getTransferDataFlavors() {
      // return all known flavors for handling
      return (DataFlavor[])getFlavors(this).toArray(new DataFlavor[0]);
   }

   /**
   * Instance queried to determine if it is has stated support for
   * flavor parameter. The flavor must be a ComparatorDataFlavor whose
   * primary type matches one of getFlavors() and whose representation
   * class is assignable to that flavor's representation class.
   *
   * @param flavor Flavor to check instance for supported transfer type
   *
   * @return true if flavor can be used for transfer with instance, false if the flavor cannot be used.
   * 
   * @see ComparatorDataFlavor
   * @see #getFlavors
   **/
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      // Only ComparatorDataFlavor instances are ever supported.
      if(flavor instanceof ComparatorDataFlavor == false) {
         return false;
      }

      Class regClass = flavor.getRepresentationClass();            
      String primaryType = ((ComparatorDataFlavor)flavor).getPrimaryType();
      Iterator iterator = getFlavors(this).iterator();
      ComparatorDataFlavor valid;

      // compare to valid flavors, marking match when representation and primary type are same
      while(iterator.hasNext()) {
         valid = (ComparatorDataFlavor)iterator.next();

         // Subtypes and parameters are not compared, only the primary type. A requested
         // representation class that is a subclass of the registered one is accepted.
         if(valid.getPrimaryType().equals(primaryType) && valid.getRepresentationClass().isAssignableFrom(regClass)) {
            return true;
         }
      }
      return false;
   }

   /**
   * Default constructor: empty. Instance intended only to be used by
   * subclasses.
   **/
   protected Transferer() {
      super();
   }

   /**
   * Get exception recorder used to handle errors occurring during
   * transfer methods.
   **/
   protected ExceptionRecorder getExceptionRecorder() {
      // A new recorder is built on each call, so separate transfers do not share recorded errors.
      return new ExceptionRecorder(Compare.getString("Transferer.transferError"), true, false, true);
   }
}
