package bellario.compare.impl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.table.TableModel;

import bellario.compare.ITransferProxy;

/**
 * Transfer wrapper of a table, the transfer class an {@link OwnedDataSource} packs its data in
 * (see {@link OwnedDataSource#SIGNATURE_TRANSFER}): the table itself, or its cells as an HTML
 * table, the first row holding the column names.
 **/
public class TransfererProxy extends Transferer implements ITransferProxy {

   /**
   * FLAVOR_TABLE - the TableModel itself
   **/
   public static final ComparatorDataFlavor FLAVOR_TABLE = new ComparatorDataFlavor("Table", TableModel.class,
                                                                                   ComparatorDataFlavor.MIMETYPE_LOCALOBJECT);

   /**
   * FLAVOR_HTML - the table as HTML text
   **/
   public static final ComparatorDataFlavor FLAVOR_HTML = new ComparatorDataFlavor("HTML Table", String.class,
                                                                                  ComparatorDataFlavor.MIMETYPE_TEXTHTML);

   static {
      addFlavor(TransfererProxy.class, FLAVOR_TABLE);
      addFlavor(TransfererProxy.class, FLAVOR_HTML);
   }

   /**
   * Table wrapped
   **/
   private final TableModel table;

   /**
   * Wraps a table.
   *
   * @param data TableModel to transfer
   *
   * @param owner Owner of the data, not used
   **/
   public TransfererProxy(Object data, Object owner) {
      table = (TableModel)data;
   }

   /**
   * @see bellario.compare.ITransferProxy#getData()
   **/
   public Object getData() {
      return table;
   }

   /**
   * The table for {@link #FLAVOR_TABLE}, its HTML text for {@link #FLAVOR_HTML}.
   *
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   **/
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if(FLAVOR_TABLE.equals(flavor)) {
         return table;
      }
      if(FLAVOR_HTML.equals(flavor)) {
         return createHTMLTable(table);
      }
      return super.getTransferData(flavor);
   }
}
