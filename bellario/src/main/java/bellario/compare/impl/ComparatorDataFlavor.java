package bellario.compare.impl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ComparatorDataFlavor provides an easy means for transporting data through the AWT via
 * a map of key-value pairs, each of which are strings. This can be useful when you
 * have a number of different types of data that can represent the same resource.
 *
 */
public final class ComparatorDataFlavor extends DataFlavor {
    public static final String MIMETYPE_GENERIC = "application/octet-stream";
    public static final String MIMETYPE_LOCALOBJECT = "application/x-java-jvm-local-objectref";
    public static final String MIMETYPE_PDF = "application/pdf";
    public static final String MIMETYPE_POSTSCRIPT = "application/postscript";
    public static final String MIMETYPE_TEXTHTML = "text/html";
    public static final String MIMETYPE_TEXTPLAIN = "text/plain";
    public static final String MIMETYPE_TEXTXML = "text/xml";
    /**
     * Same value as MIMETYPE_TEXTXML, so isFlavorXMLSerializedObjectType also answers true for
     * FLAVOR_TEXTXML and for any other text/xml flavor.
     */
    public static final String MIMETYPE_XMLSERIALIZEDOBJECT = "text/xml";
    /**
     ** Generic flavor representing any transfer of data that is not represented by any other
     ** more specific flavor.  The actual native flavor is named <code>application/octet-stream</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_GENERICOBJECT = new ComparatorDataFlavor( MIMETYPE_GENERIC );
    /**
     ** <i>DataFlavor</i> that refers to an non-serialized object that is being internally
     ** transferred within a single Virtual Machine. The underlying data type is some generic object,
     ** and specific class name information is passed in as the representation class/type for this data.
     ** The actual native flavor is named
     ** <code>application/x-java-jvm-local-objectref</code>
     **/
    public static final ComparatorDataFlavor FLAVOR_LOCALOBJECT = new ComparatorDataFlavor( MIMETYPE_LOCALOBJECT );
    /**
     ** <i>DataFlavor</i> that refers to PDF or arbitrary <code>InputStream</code>s.
     ** The actual native flavor is named <code>application/pdf</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_PDF = new ComparatorDataFlavor( MIMETYPE_PDF );
    /**
     ** <i>DataFlavor</i> that refers to PostScript or arbitrary <code>InputStream</code>s.
     ** The actual native flavor is named <code>application/postscript</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_POSTSCRIPT = new ComparatorDataFlavor( MIMETYPE_POSTSCRIPT );
    /**
     ** <i>DataFlavor</i> that refers to HTML.
     ** The actual native flavor is named <code>text/html</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_TEXTHTML = new ComparatorDataFlavor( MIMETYPE_TEXTHTML );
    /**
     ** <i>DataFlavor</i> that refers to XML text.
     ** The actual native flavor is named <code>text/xml</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_TEXTXML = new ComparatorDataFlavor( MIMETYPE_TEXTXML );
    /**
     ** <i>DataFlavor</i> that refers to Plain Text.
     ** The actual native flavor is named <code>text/plain</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_TEXTPLAIN = new ComparatorDataFlavor( MIMETYPE_TEXTPLAIN );
    /**
     ** <i>DataFlavor</i> that refers to a remote object.
     ** The actual native flavor is named <code>application/x-java-remote-object</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_REMOTEOBJECT = new ComparatorDataFlavor( "application/x-java-remote-object" );
    /**
     ** <i>DataFlavor</i> that refers to a serialized object.
     ** The actual native flavor is named <code>application/x-java-serialized-object</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_SERIALIZEDOBJECT = new ComparatorDataFlavor( "application/x-java-serialized-object;class="+Object.class.getName() );
    /**
     ** <i>DataFlavor</i> that refers to a string representing the XML-encoded version of an object.
     ** The actual native flavor is named <code>text/xml</code>.
     **/
    public static final ComparatorDataFlavor FLAVOR_XMLSERIALIZEDOBJECT = new ComparatorDataFlavor( MIMETYPE_XMLSERIALIZEDOBJECT );
    private static final String PARAMETER_CLASSINTERNAL = ";class=";
    private static final String MESSAGE_BADPARAMETERERROR = "Parameter names and values must be strings";
    private static final String MIMETYPE_DEFAULT = "application/x-comparator";
    /**
     * Key under which the representation class name is kept in the parameter map. It differs from
     * the "class" parameter written into the MIME string.
     */
    private static final String PARAMETER_CLASS = "representationClass";
    /**
     ** Name of the class parameter answered by <code>getParameter</code> when no parameters are set.
     */
    private static final String PARAMETER_CLASSINTERNALRAW = "class";
    /**
     * Holds only String keys and values, and always holds PARAMETER_CLASS once a constructor
     * finishes. It is null only while the DataFlavor constructor is still running, because every
     * constructor assigns it right after super.
     */
    private final Map parameters;

    /**
     ** Create a ComparatorDataFlavor.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pMapClass            the representation class to be placed in the properties object
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pMapClass ) {
        this( pFlavor, pMapClass, MIMETYPE_DEFAULT, new HashMap() );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable ) {
        // The representation class is the Transferable's own runtime class, not the class of the
        // data it carries. A null Transferable throws NullPointerException.
        this( pFlavor, pTransferable.getClass(), MIMETYPE_DEFAULT, new HashMap() );
    }

    /**
     ** Create a ComparatorDataFlavor based on an existing ComparatorDataFlavor, the
     ** representation class given will replace the old one.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pMapClass            the representation class to be placed in the properties object
     * @param pFlavourProperties    the flavor whose MIME type and properties are copied
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pMapClass, final ComparatorDataFlavor pFlavourProperties ) {
        // The MIME string is the base type plus the class, e.g.
        // "application/x-comparator;class=java.lang.String".
        super( pFlavourProperties.getMimeType() + PARAMETER_CLASSINTERNAL + pMapClass.getName(), pFlavor );
        // The parent's map is copied, so later changes to either flavor's parameters do not reach
        // the other.
        parameters = new HashMap( pFlavourProperties.getParameterMap() );
        // represenation class is always non-null
        parameters.put( PARAMETER_CLASS, pMapClass.getName() );
    }

    /**
     * Create a ComparatorDataFlavor.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pClass            the representation class to be placed in the properties object
     * @param pDetails            the properties to transfer in the data flavor
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pClass, final Map pDetails ) {
        this( pFlavor, pClass, MIMETYPE_DEFAULT, pDetails );
    }

    /**
     ** Create a basic Comparator data flavor.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pClass            the representation class to be placed in the properties object
     * @param pProposedFlavor    the MIME type to use, or null for the default type
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pClass, final String pProposedFlavor ) {
        // A null proposed type falls back to MIMETYPE_DEFAULT, e.g.
        // "application/x-comparator;class=java.lang.Integer".
        super( ( pProposedFlavor == null ? MIMETYPE_DEFAULT : pProposedFlavor ) + PARAMETER_CLASSINTERNAL + pClass.getName(), pFlavor );
        parameters = new HashMap();
        // represenation class is always non-null
        parameters.put( PARAMETER_CLASS, pClass.getName() );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable, final ComparatorDataFlavor pFlavourProperties ) {
        this( pFlavor, pTransferable.getClass(), pFlavourProperties );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable, final Map pDetails ) {
        this( pFlavor, pTransferable.getClass(), MIMETYPE_DEFAULT, pDetails );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable, final String pProposedFlavor ) {
        this( pFlavor, pTransferable.getClass(), pProposedFlavor );
    }

    /**
     ** Create a ComparatorDataFlavor based on an existing ComparatorDataFlavor, the
     ** representation class given will replace the old one.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pMapClass            the representation class to be placed in the properties object
     * @param pFlavourProperties    the flavor whose MIME type and properties are copied
     * @param pDetails            the properties to transfer in the data flavor
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pMapClass, final ComparatorDataFlavor pFlavourProperties, final Map pDetails ) {
        super( pFlavourProperties.getMimeType() + PARAMETER_CLASSINTERNAL + pMapClass.getName(), pFlavor );
        // Validation runs after super, so the MIME string is already parsed. A null details map
        // throws NullPointerException here.
        Iterator tempIterator = pDetails.entrySet().iterator();
        // ensure every key and value of the details is a string
        while ( tempIterator.hasNext() ) {
            Map.Entry tempEntry = (Map.Entry)tempIterator.next();
            // instanceof is false for null, so a null key or value is rejected as well. An empty
            // map passes.
            if ( tempEntry.getKey() instanceof String && tempEntry.getValue() instanceof String ) {
                continue;
            }
            throw new IllegalArgumentException( MESSAGE_BADPARAMETERERROR );
        }
        // add in the original parameters, then overwrite with the new parameters, and then
        // finally add in the default class name
        parameters = new HashMap( pFlavourProperties.getParameterMap() );
        // Order matters: details overwrite parent entries with the same key, and the following put
        // then overwrites any "representationClass" entry the details carried.
        parameters.putAll( pDetails );
        // represenation class is always non-null
        parameters.put( PARAMETER_CLASS, pMapClass.getName() );
    }

    /**
     * Create a ComparatorDataFlavor with the given MIME type and properties.
     *
     * @param pFlavor            the human-readable name of this Flavor.
     * @param pClass            the representation class to be placed in the properties object
     * @param pProposedFlavor    the MIME type to use, or null for the default type
     * @param pDetails            the properties to transfer in the data flavor
     */
    public ComparatorDataFlavor( final String pFlavor, final Class pClass, final String pProposedFlavor, final Map pDetails ) {
        super( ( pProposedFlavor == null ? MIMETYPE_DEFAULT : pProposedFlavor ) + PARAMETER_CLASSINTERNAL + pClass.getName(), pFlavor );
        Iterator tempIterator = pDetails.entrySet().iterator();
        // ensure every key and value of the details is a string
        while ( tempIterator.hasNext() ) {
            Map.Entry tempEntry = (Map.Entry)tempIterator.next();
            if ( tempEntry.getKey() instanceof String && tempEntry.getValue() instanceof String ) {
                continue;
            }
            throw new IllegalArgumentException( MESSAGE_BADPARAMETERERROR );
        }
        // there are no original parameters, so we can just copy the parameters and add the default class
        parameters = new HashMap( pDetails );
        // represenation class is always non-null
        parameters.put( PARAMETER_CLASS, pClass.getName() );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable, final ComparatorDataFlavor pFlavourProperties, final Map pDetails ) {
        this( pFlavor, pTransferable.getClass(), pFlavourProperties, pDetails );
    }

    public ComparatorDataFlavor( final String pFlavor, final Transferable pTransferable, final String pProposedFlavor, final Map pDetails ) {
        this( pFlavor, pTransferable.getClass(), pProposedFlavor, pDetails );
    }

    /*
     * @see java.awt.datatransfer.DataFlavor#getParameter( java.lang.String )
     */
    @Override
    public String getParameter( final String pKey ) {
        // While the superclass constructor runs, the map is not yet set, so a lookup of "class"
        // answers java.lang.Object and anything else answers null. After construction, lookups go
        // to the map only, so "class" is answered only if the details supplied it.
        return parameters == null ? PARAMETER_CLASSINTERNALRAW.equals( pKey ) ? Object.class.getName() : null : (String)parameters.get( pKey );
    }

    /**
     ** Gets the object class that will be used to transfer the object in this flavor.
     * @return Class
     */
    @Override
    public Class getRepresentationClass() {
        try {
            // The class is looked up by name on every call, through the class loader that loaded
            // this class. A class visible only to another loader falls into the catch.
            return Class.forName( (String)parameters.get( PARAMETER_CLASS ) );
        } catch ( Exception tempException ) {
            Compare.assertion( "Unable to create flavor representation class.", tempException );
            // Any lookup failure yields Object.class, so callers never receive null.
            return Object.class;
        }
    }

    /**
     ** Returns the class name that will be used to create the return representation class.
     *
     * @return the name of the class used to represent the object this flavor refers to
     */
    public String getRepresentationClassName() {
        // Returns the stored name without loading it; the name may be one getRepresentationClass
        // cannot resolve.
        return (String)parameters.get( PARAMETER_CLASS );
    }

    /**
     ** Check whether or not the flavor referenced by this object is plain HTML.
     **
     * @return    true if the current flavor is the HTML flavor type.<br>
     *            false otherwise.
     */
    public boolean isFlavorHTMLTextType() {
        // isMimeTypeEqual compares only primary and sub type, so
        // "text/html;class=java.lang.String" still matches.
        return isMimeTypeEqual( MIMETYPE_TEXTHTML );
    }
    /**
     ** Check whether or not the flavor referenced by this object is the local object-passing flavor.
     **
     * @return    true if the current flavor is the local object-passing DataFlavor.<br>
     *            false otherwise.
     */
    public boolean isFlavorLocalObjectType() {
        return isMimeTypeEqual( MIMETYPE_LOCALOBJECT );
    }

    /**
     ** Check whether or not the flavor referenced by this object is plain text.
     **
     * @return    true if the current flavor is the Plain  text flavor.<br>
     *            false otherwise.
     */
    public boolean isFlavorPlainTextType() {
        return isMimeTypeEqual( MIMETYPE_TEXTPLAIN );
    }

    /**
     ** Check whether or not the flavor referenced by this object is a text string containing the XML representation
     * of an object.
     *
     * @return    true if the current flavor is the XML serialized object flavor.<br>
     *            false otherwise.
     */
    public boolean isFlavorXMLSerializedObjectType() {
        return isMimeTypeEqual( MIMETYPE_XMLSERIALIZEDOBJECT );
    }

    /**
     ** Create a generic flavor with no properties.
     *
     * @param pFlavor            the MIME type to assign this Flavor.
     */
    private ComparatorDataFlavor( final String pFlavor ) {
        // Here pFlavor is the MIME type itself and no human-presentable name is given. The
        // representation class is java.lang.Object.
        super( pFlavor, null );
        parameters = new HashMap();
        // represenation class is always non-null
        parameters.put( PARAMETER_CLASS, Object.class.getName() );
    }

    /**
     ** Gets the properties of the flavor.
     *
     * @return the object holding the properties of the flavor, represented by a Map
     */
    private Map getParameterMap() {
        // Returns the live map, not a copy. Every constructor that uses it copies it first.
        return parameters;
    }
}
