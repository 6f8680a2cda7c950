package bellario.compare.impl.tests;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import bellario.compare.impl.PDFPrinterDataSource;
import bellario.compare.impl.RawFileDataSource;
import bellario.compare.impl.SystemPrinterDataSource;
import bellario.compare.impl.TransfererProxy;

import com.lowagie.text.pdf.PdfReader;

import junit.framework.TestCase;

/**
 * A table printed, packed by its transfer class.
 */
public class PrinterDataSourceTests extends TestCase {

	/**
	 * The PDF printer writes the cells of the table, row by row.
	 */
	public void testTablePrintsToPdf() throws Exception {
		File pdf = File.createTempFile("table", ".pdf");
		PDFPrinterDataSource printer = new PDFPrinterDataSource();
		printer.setFileSourceOption(new RawFileDataSource(pdf.getPath()));
		printer.setTransferClassOption(TransfererProxy.class);
		printer.write(new DefaultTableModel(new Object[][] { { "wild type", "0.85" }, { "cln3 delta", null } }, new Object[] { "Name", "Value" }));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new String(reader.getPageContent(1), "ISO-8859-1");
		int first = text.indexOf("(wild type)Tj");
		assertTrue(text, (first >= 0) && (first < text.indexOf("(0.85)Tj")) && (text.indexOf("(0.85)Tj") < text.indexOf("(cln3 delta)Tj"))
				&& (text.indexOf("(null)Tj") > 0));
		reader.close();
		pdf.delete();
	}

	/**
	 * A copy of a file source tells its changes to its own listeners, not to the original's.
	 */
	public void testCopyKeepsOwnListeners() {
		RawFileDataSource source = new RawFileDataSource("table.txt");
		final List changes = new ArrayList();
		source.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				changes.add(event);
			}
		});
		((RawFileDataSource) source.clone()).setLocation("copy.txt");
		assertEquals(0, changes.size());
	}

	/**
	 * After a print that fails, the same printer or a copy prints to the file again.
	 */
	public void testPrintAfterFailedPrint() throws Exception {
		File pdf = File.createTempFile("table", ".pdf");
		PDFPrinterDataSource printer = new PDFPrinterDataSource();
		printer.setFileSourceOption(new RawFileDataSource(pdf.getPath()));
		printer.setTransferClassOption(TransfererProxy.class);
		try {
			printer.write("no table");
			fail();
		} catch (Exception expected) {
		}
		DefaultTableModel table = new DefaultTableModel(new Object[][] { { "wild type" } }, new Object[] { "Name" });
		((PDFPrinterDataSource) printer.clone()).write(table);
		printer.write(table);
		assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
		pdf.delete();
	}

	/**
	 * Writing a file that is still open for reading fails and leaves the file as it was.
	 */
	public void testWriteToFileInUseKeepsIt() throws Exception {
		File file = File.createTempFile("table", ".txt");
		RawFileDataSource writer = new RawFileDataSource(file.getPath());
		writer.write("0.85".getBytes());
		writer.finish();
		RawFileDataSource reader = new RawFileDataSource(file.getPath());
		reader.read();
		try {
			writer.write(new byte[0]);
			fail();
		} catch (RuntimeException expected) {
		}
		reader.finish();
		assertEquals(4, file.length());
		file.delete();
	}

	/**
	 * A file source offers the two flavors registered for every data source.
	 */
	public void testFileSourceHasDataSourceFlavors() {
		assertEquals(2, new RawFileDataSource().getTransferDataFlavors().length);
	}

	/**
	 * With no printer, choosing one fails at once with a message; with one, it shows the print
	 * dialog, and closing that chooses none.
	 */
	public void testChoosingAPrinter() throws Exception {
		if (PrintServiceLookup.lookupPrintServices(DocFlavor.BYTE_ARRAY.POSTSCRIPT, null).length > 0) {
			Timer closer = new Timer(100, new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if (windows[i].isShowing() && (windows[i] instanceof Dialog)) {
							windows[i].dispose();
						}
					}
				}
			});
			closer.start();
			assertFalse(new SystemPrinterDataSource().configure());
			closer.stop();
			return;
		}
		try {
			new SystemPrinterDataSource().configure();
			fail();
		} catch (RuntimeException exception) {
			assertEquals("No postscript printers found", exception.getMessage());
		}
	}
}
