package bellario.compare.impl;

import javax.swing.UIManager;

/** Compare data source that prints. */
public abstract class PrinterDataSource extends OwnedDataSource {

  /** Constructor; sets the write description and icon. */
  public PrinterDataSource() {
    // These options are set in the constructor, so every printer source starts with this
    // description.
    setWriteDescriptionOption( DESCRIPTION_WRITE);

      // UIManager returns null when no icon is registered under this key, so the write icon may be
      // null.
      setWriteIconOption(UIManager.getIcon("bellario.compare.icon.PRINT_SMALL"));
  }

  /** Letter paper page height in inches. */
  protected static final float DEFAULT_PAGEHEIGHT = 11f;

  /** Letter paper page width in inches. */
  protected static final float DEFAULT_PAGEWIDTH = 8.5f;

  /** Typical screen dpi. */
  protected static final int DEFAULT_SCREENDPI = 72;

  /** Default short description for this printer. Value is "Print...". */
  protected static final String DESCRIPTION_WRITE = "Print...";

  /** Message to throw when table not found in owner. */
  protected static final String MESSAGE_NOFLAVORERROR = "No supported transfer flavors found";
}
