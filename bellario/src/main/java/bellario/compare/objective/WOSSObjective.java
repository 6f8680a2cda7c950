/*
 * Scores how closely a set of template vectors (list value 1 of the input) follows a time series
 * of vectors (list value 2). For each template vector it finds the smallest weighted squared
 * distance to any series vector, or, with linear interpolation, to any segment joining consecutive
 * series vectors. It multiplies that minimum by a per-element weight and sums the results into one
 * scalar. Settings are kept as string attributes and options on the Objective base, under keys
 * prefixed with the interface name, and evaluate reads them fresh on each call. evaluate
 * dispatches to evaluateLinear or evaluateNone; each checks dimensions, walks the templates in
 * fixed-size slices, and calls a middle overload that takes the minimum over the series through a
 * per-pair overload.
 */
package bellario.compare.objective;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.IEditableDataElement;
import bellario.compare.data.SparseTreeDataElement;
import bellario.compare.data.type.TimeSeriesTypeChecker;
import bellario.compare.impl.Compare;

/**
 * Has no fields of its own: every getter and setter below maps to an attribute or option key on
 * the Objective base, so the state that the setters change is exactly what evaluate reads.
 */
public class WOSSObjective extends Objective
        implements IDimensionWeightObjective,
                   IElementWeightObjective,
                   IInterpolationObjective
{
    // --------------------------------------------------------------------------------
    //  Public Static Constants
    // --------------------------------------------------------------------------------

    public static final String INTERPOLATION_LINEAR             = "Linear";
    /**
     * evaluate selects linear interpolation only on an exact match with INTERPOLATION_LINEAR. Any
     * default dimension weight other than the strings "0.0" and "1.0", including
     * DIMENSIONWEIGHT_RECIPROCALSQUARE, becomes NaN in evaluate. That NaN routes to the overloads
     * that divide by the template component.
     */
    public static final String DIMENSIONWEIGHT_RECIPROCALSQUARE = "Reciprocal Squared";

    // --------------------------------------------------------------------------------
    //  Protected Static Constants
    // --------------------------------------------------------------------------------

    protected static final double  SMALL_VALUE = 1024.0 * 1024.0;
    /**
     * Number of vectors requested from forceSlice in one chunk when walking a list of vectors, so
     * a long series is read 1024 vectors at a time.
     */
    protected static final int     BUFFER_LENGTH_ELEMENT = 1024;
    /**
     * Number of vector components requested from forceSlice in one chunk when walking a single
     * vector's components or a weight list.
     */
    protected static final int     BUFFER_LENGTH_VALUE   = 512;
    /**
     * Display name handed to setName by the constructor.
     */
    protected static final String  NAME_GENERATOR     = "Weighted Orthogonal Sum of Squares";

    // --------------------------------------------------------------------------------
    //  Providers of Objective Interface
    // --------------------------------------------------------------------------------

    public static Object getCustomizableInstances () {
        // Returns a new, default-configured instance on every call, so callers never share
        // settings.
        return new WOSSObjective();
    }

    // --------------------------------------------------------------------------------
    //  Constructors
    // --------------------------------------------------------------------------------

    static {
        // Transient fields
        Compare.addTransient(WOSSObjective.class, "dimensionWeightsDefault");
        // Runs once at class load, before any instance exists, so the Compare registrations and
        // option types are in place before the constructor calls setOption on these keys.
        Compare.addTransient(WOSSObjective.class, "dimensionWeights");
        Compare.addTransient(WOSSObjective.class, "elementWeightsDefault");
        Compare.addTransient(WOSSObjective.class, "elementWeights");
        Compare.addTransient(WOSSObjective.class, "interpolation");
        Compare.addTransient(WOSSObjective.class, "interpolations");

        // Generally save only selected value.
        setOptionType("IElementWeightObjective.defaultElementWeights",
                      IDataSource.Option.COPYONLY);
        setOptionType("IDimensionWeightObjective.defaultDimensionWeights",
                      IDataSource.Option.COPYONLY);
        setOptionType("IInterpolationObjective.interpolations",
                      IDataSource.Option.COPYONLY);
    }

    /**
     * Fills in the choice lists and defaults. The setters it calls can invoke clear() on a partly
     * built object, so the base class must be usable from its constructor onward.
     */
    public WOSSObjective() {
        // Names the UI class by its fully qualified name as a string.
        setInterfaceClass("bellario.compare.objectiveui.WOSSInterface");
        setName(NAME_GENERATOR);

        // A raw List is reused for all three option lists; a fresh ArrayList is assigned each
        // time, so each setOption receives its own list object.
        List list;

        // Set up base element weights.
        list = new ArrayList();
        list.add("0.0");
        list.add("1.0");
        // Sorting keeps the choices in string order; "0.0" sorts before "1.0".
        Collections.sort(list);
        setOption("IElementWeightObjective.defaultElementWeights", list);
        // Goes through the setter, so the attribute is written and clear() runs if setAttribute
        // returns true. Any value other than "0.0" later counts as weight 1.0.
        setDefaultElementWeight("1.0");

        // Sets up base dimension weights.
        list = new ArrayList();
        list.add("0.0");
        list.add("1.0");
        list.add(DIMENSIONWEIGHT_RECIPROCALSQUARE);
        // After sorting the order is "0.0", "1.0", "Reciprocal Squared", because digits sort
        // before letters.
        Collections.sort(list);
        setOption("IDimensionWeightObjective.defaultDimensionWeights", list);
        setDefaultDimensionWeight("1.0");

        // Set up base interpolations.
        list = new ArrayList();
        list.add("None");
        list.add(INTERPOLATION_LINEAR);
        // Sorted order is "Linear" then "None", since 'L' precedes 'N'.
        Collections.sort(list);
        setOption("IInterpolationObjective.interpolations", list);
        // "None" is a plain literal rather than a constant; any value that is not
        // INTERPOLATION_LINEAR makes evaluate use evaluateNone.
        setInterpolation("None");

        // Only take time series data sets.
        setInputTypeChecker(TimeSeriesTypeChecker.getInstance());
    }

    // --------------------------------------------------------------------------------
    //  IDimensionWeightObjective Interface
    // --------------------------------------------------------------------------------

    @Override
    public String getDefaultDimensionWeight() {
        // Returns the stored string as it was set. evaluate only recognises "0.0" and "1.0" as
        // numbers and treats anything else as NaN.
        return getAttribute("IDimensionWeightObjective.defaultDimensionWeight");
    }
    @Override
    public List getDefaultDimensionWeights() {
        // The option holds the sorted choice list built in the constructor; the cast assumes
        // nothing else was stored under this key.
        return (List)getOption("IDimensionWeightObjective.defaultDimensionWeights");
    }

    @Override
    public String getDefaultElementWeight() {
        // evaluate maps "0.0" to weight 0.0 and every other string, including null, to 1.0.
        return getAttribute("IElementWeightObjective.defaultElementWeight");
    }
    @Override
    public List getDefaultElementWeights() {
        return (List)getOption("IElementWeightObjective.defaultElementWeights");
    }

    @Override
    public IDataElement getDimensionWeights() {
        // Rebuilds the element from the stored string on every call, so changes to the returned
        // element do not reach the stored weights. The evaluate methods treat a null element as
        // having no explicit weights (dl becomes 0).
        return SparseTreeDataElement.createElementSafe(
                getAttribute("IDimensionWeightObjective.dimensionWeights")
                );
    }
    @Override
    public IDataElement getElementWeights () {
        // Same rebuild-from-string pattern as getDimensionWeights; a null result makes el zero, so
        // every template gets the default element weight.
        return SparseTreeDataElement.createElementSafe(
                getAttribute("IElementWeightObjective.elementWeights")
                );
    }
    @Override
    public String getInterpolation () {
        // May hold any string; only an exact "Linear" selects interpolation.
        return getAttribute("IInterpolationObjective.interpolation");
    }
    @Override
    public List getInterpolations() {
        return (List)getOption("IInterpolationObjective.interpolations");
    }

    @Override
    public synchronized void setDefaultDimensionWeight (String weight) {
        // clear() runs only when setAttribute returns true, so setting the same value again does
        // not call it.
        if (   setAttribute("IDimensionWeightObjective.defaultDimensionWeight",
                            weight)
          ) {
            clear();
        }
    }
    @Override
    public synchronized void setDefaultElementWeight (String weight) {
        // Same rule as setDefaultDimensionWeight: clear() only when setAttribute returns true.
        if (   setAttribute("IElementWeightObjective.defaultElementWeight",
                            weight)
          ) {
            clear();
        }
    }

    @Override
    public synchronized void setDimensionWeights (IDataElement weights) {
        // Serialises the weights through toString, so weights must be non-null; setWeights then
        // reparses the string and normalises its entries to reals.
        setWeights("IDimensionWeightObjective.dimensionWeights",
                   weights.toString());
    }
    @Override
    public synchronized void setElementWeights (IDataElement weights) {
        // Element weights go through the same normalisation as dimension weights, keyed by their
        // own attribute.
        setWeights("IElementWeightObjective.elementWeights",
                   weights.toString());
    }
    @Override
    public synchronized void setInterpolation (String interpolation) {
        // A null interpolation is ignored, so the attribute keeps its previous value.
        if (   interpolation != null
            && setAttribute("IInterpolationObjective.interpolation", interpolation)
          ) {
            clear();
        }
    }

    // --------------------------------------------------------------------------------
    //  Objective Methods
    // --------------------------------------------------------------------------------

    /**
     *  Evaluates the objective for the given series.
     *  <p>
     *  @param  input   IDataElement whose list values 1 and 2 are the
     *                  series of vectors to be compared.
     *  @return weighted sum of squares, or ERROR
     */
    @Override
    protected IDataElement evaluate (IDataElement input) {
        // The input is a list whose first entry holds the template vectors and whose second holds
        // the series vectors; list indices start at 1.
        IDataElement e1, e2;
        if (   (e1 = input.getListValue(1)) == null
            || (e2 = input.getListValue(2)) == null
          ) {
            fireEvaluationError("An input is missing or empty");
            return ERROR;
        }

        // Read once and parsed twice in the ternaries below. "0.0" gives 0.0, "1.0" gives 1.0, and
        // anything else gives NaN, which switches the callee to its divide-by-template path for
        // unweighted dimensions.
        String dimensionWeightDefault = getDefaultDimensionWeight();
        // Both branches pass the same four weight arguments. The element default is 0.0 only for
        // the exact string "0.0" and 1.0 otherwise, so a null element default still weights every
        // template by 1.0.
        return INTERPOLATION_LINEAR.equals(getInterpolation())
                      ? evaluateLinear(e1, e2,
                                       getDimensionWeights(),
                                       "0.0".equals(dimensionWeightDefault)
                                         ? 0.0
                                         : "1.0".equals(dimensionWeightDefault)
                                           ? 1.0
                                           : Double.NaN,
                                       getElementWeights(),
                                       "0.0".equals(getDefaultElementWeight())
                                         ? 0.0
                                         : 1.0
                                      )
                      : evaluateNone(e1, e2,
                                     getDimensionWeights(),
                                     "0.0".equals(dimensionWeightDefault)
                                       ? 0.0
                                       : "1.0".equals(dimensionWeightDefault)
                                         ? 1.0
                                         : Double.NaN,
                                     getElementWeights(),
                                     "0.0".equals(getDefaultElementWeight())
                                       ? 0.0
                                       : 1.0
                                    );
    }

    /**
     * Linear-interpolation form: each template vector is scored by its minimum weighted squared
     * distance to the segments between consecutive series vectors, then weighted and summed.
     * Returns ERROR on empty input, a series of fewer than two vectors, mismatched dimensions, or
     * a NaN distance.
     */
    protected IDataElement evaluateLinear (IDataElement e1,
                                           IDataElement e2,
                                           IDataElement dimensionWeights,
                                           double dimensionWeightDefault,
                                           IDataElement elementWeights,
                                           double elementWeightDefault
                                          ) {
        //----------
        //  Get lengths
        long    l1 = e1.getLength(),
                l2 = e2.getLength();

        // A single series vector forms no segment, so at least two are required; with l2 = 1 the
        // segment loop would find nothing and the minimum would stay at positive infinity.
        if (   l1 == 0           //  Nothing to match
            || l2 <  2           //  Cannot interpolate a point
          ) {
            fireEvaluationError("An input is empty or contains too few vectors to interpolate");
            return ERROR;
        }

        //  Simple sanity check on input.  Presume that all vectors are the same dimension as the first.  If found otherwise, stop.
        long l;
        // The first template vector fixes the dimension l that every other vector must share.
        if ((l = e1.getListValue(1).getLength()) == 0) {
            fireEvaluationError("Vectors cannot be zero-dimensional");
            return ERROR;
        }
        // Checks every series vector's dimension before any distance is computed, so the distance
        // loops can slice l components from each without further checks.
        IDataElement[] e2Buffer = new IDataElement[BUFFER_LENGTH_ELEMENT];
        int il;
        for ( long    i  = 1;
              i <= l2;
              i += il
            ) {
            // Chunk size is the smaller of 1024 and the number left; for l2 = 2500 the chunks are
            // 1024, 1024 and 452 vectors, starting at 1, 1025 and 2049.
            il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(l2 - i + 1);
            // The array returned by forceSlice replaces the buffer, and that array is the one read
            // below and passed to the next chunk.
            e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                if (e2Buffer[j].getLength() != l) {
                    fireEvaluationError("All vectors must be of the same dimension");
                    return ERROR;
                }
            }
        }

        //----------
        //  Sum the weighted distances of all template vectors.  Large and small
        //  summands are accumulated separately to limit rounding error.
        double  matchSum = 0.0,
                nonMatchSum = 0.0;
        // Weight lists longer than needed are cut to size. For example, five element weights with
        // three templates give el = 3, and the extra weights are ignored. A null list counts as
        // length 0.
        long    dl = dimensionWeights == null ? 0 : dimensionWeights.getLength(),
                el = elementWeights   == null ? 0 : elementWeights  .getLength();
        if (el > l1) {
            el = l1;
        }
        if (dl > l) {
            dl = l;
        }

        // Scratch arrays are allocated once here and passed down, so the per-pair overloads reuse
        // them for every template and segment.
        IDataElement[]  e1Buffer      = new IDataElement[BUFFER_LENGTH_ELEMENT];
        double[]        e1xBuffer     = new double[BUFFER_LENGTH_VALUE],
                        e2xBuffer     = new double[BUFFER_LENGTH_VALUE],
                        e2xBuffer2    = new double[BUFFER_LENGTH_VALUE],
                        elementBuffer = new double[BUFFER_LENGTH_VALUE],
                        scaleBuffer   = new double[BUFFER_LENGTH_VALUE];

        long i;
        // Templates 1..el take their weight from elementWeights; the loop after this one handles
        // the rest with the default. Each loop sets il before the increment uses it.
        for ( i = 1;
              i <= el;
              i += il
            ) {
            il = el - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(el - i + 1);
            e1Buffer = e1.forceSlice(e1Buffer, i, il, 1);
            // elementWeights is sliced only here, where el > 0 guarantees it is non-null.
            elementBuffer = elementWeights.forceSlice(elementBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                IDataElement e1Value = e1Buffer[j];
                // Template dimensions are checked one by one here, because the earlier scan
                // covered only the first template and the series.
                if (e1Value.getLength() != l) {
                    // Template vectors must match the dimension as well
                    return ERROR;
                }
                // The minimum over all segments of the series for this template vector; the series
                // buffer is reused for each segment chunk.
                double sum = evaluateLinear(e1Value,
                                            l,
                                            e1xBuffer,
                                            e2,
                                            e2Buffer,
                                            l2,
                                            e2xBuffer,
                                            e2xBuffer2,
                                            dimensionWeights,
                                            dimensionWeightDefault,
                                            dl,
                                            scaleBuffer
                                          );
                // A NaN comes back when the divide-by-template path meets a zero component; the
                // error event has already been fired below, so the whole evaluation stops.
                if (Double.isNaN(sum)) {
                    return ERROR;
                }
                // A NaN entry in the element weights means no explicit weight, so the default
                // weight is used instead.
                double elementWeight = elementBuffer[j];
                sum *= (Double.isNaN(elementWeight) ? elementWeightDefault : elementWeight);
                // Summands above 1048576 (1024 squared) go into one partial sum and the rest into
                // the other; the two are added only at the end, so small terms are not lost
                // against large ones.
                if (sum > SMALL_VALUE) {
                    nonMatchSum += sum;
                } else {
                    matchSum += sum;
                }
            }
        }
        // Templates past the last explicit element weight continue from el + 1 and are all scaled
        // by the default; with el = 0 this loop covers every template.
        for (i = el + 1; i <= l1; i += il) {
            il = l1 - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(l1 - i + 1);
            e1Buffer = e1.forceSlice(e1Buffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                IDataElement e1Value = e1Buffer[j];
                if (e1Value.getLength() != l) {
                    // Template vectors must match the dimension as well
                    return ERROR;
                }
                double sum = evaluateLinear(e1Value,
                                            l,
                                            e1xBuffer,
                                            e2,
                                            e2Buffer,
                                            l2,
                                            e2xBuffer,
                                            e2xBuffer2,
                                            dimensionWeights,
                                            dimensionWeightDefault,
                                            dl,
                                            scaleBuffer
                                          );
                if (Double.isNaN(sum)) {
                    return ERROR;
                }
                // With an element default of 0.0 these templates add nothing, so only templates
                // that have an explicit weight count.
                sum *= elementWeightDefault;
                if (sum > SMALL_VALUE) {
                    nonMatchSum += sum;
                } else {
                    matchSum += sum;
                }
            }
        }

        //----------
        return SparseTreeDataElement.createScalarElement(matchSum + nonMatchSum);
    }

    /**
     * Point form: each template vector is scored by its minimum weighted squared distance to any
     * single series vector, then weighted and summed exactly as in evaluateLinear. Unlike the
     * linear form, one series vector is enough.
     */
    protected IDataElement evaluateNone(IDataElement e1,
                                        IDataElement e2,
                                        IDataElement dimensionWeights,
                                        double dimensionWeightDefault,
                                        IDataElement elementWeights,
                                        double elementWeightDefault
                                          ) {
        //----------
        //  Get lengths
        long    l1 = e1.getLength(),
                l2 = e2.getLength();

        // Both lists must be non-empty; a single series vector is allowed because no segment is
        // needed.
        if (   l1 == 0           //  Nothing to match
            || l2 == 0           //  Nothing to match
          ) {
            fireEvaluationError("An input is empty");
            return ERROR;
        }

        //  Simple sanity check on input.  Presume that all vectors are the same dimension as the first.  If found otherwise, stop.
        long l;
        // The first template's dimension l is the reference for all vectors, as in evaluateLinear.
        if ((l = e1.getListValue(1).getLength()) == 0) {
            fireEvaluationError("Vectors cannot be zero-dimensional");
            return ERROR;
        }
        // Checks every series vector's dimension in chunks of up to 1024 before any distance is
        // computed.
        IDataElement[] e2Buffer = new IDataElement[BUFFER_LENGTH_ELEMENT];
        int il;
        for ( long    i  = 1;
              i <= l2;
              i += il
            ) {
            il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(l2 - i + 1);
            e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                if (e2Buffer[j].getLength() != l) {
                    fireEvaluationError("All vectors must be of the same dimension");
                    return ERROR;
                }
            }
        }

        //----------
        //  Sum the weighted distances of all template vectors.  Large and small
        //  summands are accumulated separately to limit rounding error.
        double  matchSum = 0.0,
                nonMatchSum = 0.0;
        // Null weight lists count as empty; longer lists are cut to the template count and the
        // vector dimension.
        long    dl = dimensionWeights == null ? 0 : dimensionWeights.getLength(),
                el = elementWeights   == null ? 0 : elementWeights  .getLength();
        if (el > l1) {
            el = l1;
        }
        if (dl > l) {
            dl = l;
        }

        // Needs no second series buffer, since each comparison involves a single series vector.
        IDataElement[]  e1Buffer      = new IDataElement[BUFFER_LENGTH_ELEMENT];
        double[]        e1xBuffer     = new double[BUFFER_LENGTH_VALUE],
                        e2xBuffer     = new double[BUFFER_LENGTH_VALUE],
                        elementBuffer = new double[BUFFER_LENGTH_VALUE],
                        scaleBuffer   = new double[BUFFER_LENGTH_VALUE];

        long i;
        // Explicitly weighted templates first, then the remainder at the default weight; il is
        // assigned before each increment.
        for ( i = 1;
              i <= el;
              i += il
            ) {
            il = el - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(el - i + 1);
            e1Buffer = e1.forceSlice(e1Buffer, i, il, 1);
            elementBuffer = elementWeights.forceSlice(elementBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                IDataElement e1Value = e1Buffer[j];
                // Template vectors past the first are checked against l here, since the earlier
                // scan covered only the series.
                if (e1Value.getLength() != l) {
                    // Template vectors must match the dimension as well
                    return ERROR;
                }
                // Minimum over every series vector of the squared distance for this template.
                double sum = evaluateNone(e1Value,
                                          l,
                                          e1xBuffer,
                                          e2,
                                          e2Buffer,
                                          l2,
                                          e2xBuffer,
                                          dimensionWeights,
                                          dimensionWeightDefault,
                                          dl,
                                          scaleBuffer
                                         );
                // NaN only arises from a zero template component on the divide-by-template path;
                // it aborts with ERROR.
                if (Double.isNaN(sum)) {
                    return ERROR;
                }
                double elementWeight = elementBuffer[j];
                // A NaN element weight falls back to the default, as in evaluateLinear.
                sum *= (Double.isNaN(elementWeight) ? elementWeightDefault : elementWeight);
                // Same two-way accumulation around 1048576 as in evaluateLinear.
                if (sum > SMALL_VALUE) {
                    nonMatchSum += sum;
                } else {
                    matchSum += sum;
                }
            }
        }
        // Remaining templates from el + 1 to l1 use the default element weight only.
        for (i = el + 1; i <= l1; i += il) {
            il = l1 - i + 1 > BUFFER_LENGTH_ELEMENT
              ? BUFFER_LENGTH_ELEMENT
              : (int)(l1 - i + 1);
            e1Buffer = e1.forceSlice(e1Buffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                IDataElement e1Value = e1Buffer[j];
                if (e1Value.getLength() != l) {
                    // Template vectors must match the dimension as well
                    return ERROR;
                }
                double sum = evaluateNone(e1Value,
                                          l,
                                          e1xBuffer,
                                          e2,
                                          e2Buffer,
                                          l2,
                                          e2xBuffer,
                                          dimensionWeights,
                                          dimensionWeightDefault,
                                          dl,
                                          scaleBuffer
                                         );
                if (Double.isNaN(sum)) {
                    return ERROR;
                }
                // With a default of 0.0, templates without an explicit weight contribute nothing.
                sum *= elementWeightDefault;
                if (sum > SMALL_VALUE) {
                    nonMatchSum += sum;
                } else {
                    matchSum += sum;
                }
            }
        }

        //----------
        return SparseTreeDataElement.createScalarElement(matchSum + nonMatchSum);
    }

    // --------------------------------------------------------------------------------
    //  Protected
    // --------------------------------------------------------------------------------

    /**
     *  Parses the weights and stores them as real values under the given key.
     */
    protected void setWeights(String prefix, String weights) {
        // clear() runs before parsing, whether or not the new weights turn out valid.
        clear();

        // Parses the serialised form; if parsing yields null, the attribute is cleared to null so
        // the getter yields no weights.
        IEditableDataElement element = SparseTreeDataElement.createElement(weights);
        if (element == null) {
            setAttribute(prefix, null);
            return;
        }

        // A single scalar is stored as the first weight.
        long length = element.getLength();
        // A zero-length element is either empty (type NONE, stored as null) or a single scalar.
        if (length == 0) {
            IDataElement.Type type = element.getType();
            if (type == IDataElement.Type.NONE) {
                setAttribute(prefix, null);
                return;
            }

            // The scalar becomes entry 1, so it weights only the first dimension or first
            // template; later entries fall back to the default.
            element.setValue(1, element.forceRealValue());
            setAttribute(prefix, element.toString());
            return;
        }

        // Drop lists and convert all other values to reals
        for (int i = 1; i <= length; i++) {
            // Entries are typed one by one; NONE entries are left as they are, and REAL ones need
            // no conversion.
            IDataElement.Type type = element.getType(i);
            if (type == IDataElement.Type.MULTIPLE) {
                // A nested list cannot serve as a single weight, so the entry is removed.
                element.unsetValue(i);
            } else if (   type != IDataElement.Type.NONE
                       && type != IDataElement.Type.REAL
                      ) {
                // Other scalar types, for example an integer or a string, are replaced by their
                // forced real value so that slicing later yields doubles.
                element.setValue(i, element.forceRealValue(i));
            }
        }
        // Stored as a string; the getters rebuild an element from it on each call.
        setAttribute(prefix, element.toString());
    }

    /**
     * Minimum over all segments (vector i to vector i + 1) of the series for one template vector.
     * It returns positive infinity if there is no segment and NaN if the generic per-pair overload
     * fails.
     */
    private double evaluateLinear (IDataElement e1Value,
                                   long l,
                                   double[] e1xBuffer,
                                   IDataElement e2,
                                   IDataElement[] e2Buffer,
                                   long l2,
                                   double[] e2xBuffer,
                                   double[] e2xBuffer2,
                                   IDataElement dimensionWeights,
                                   double dimensionWeightDefault,
                                   long dl,
                                   double[] scaleBuffer
                                  ) {
        double min = Double.POSITIVE_INFINITY;
        int il;
        // A NaN default means dimensions without explicit weights are scaled by the template
        // component, which needs the overload that can fail on zero.
        if (Double.isNaN(dimensionWeightDefault)) {
            // The generic path.
            for ( long                i = 1;
                                      i < l2;
                                      i += il
                ) {
                il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
                  ? BUFFER_LENGTH_ELEMENT
                  : (int)(l2 - i + 1);
                // Slices overlap by one vector. With l2 = 1500, the first slice is vectors 1..1024
                // and gives segments 1-2 through 1023-1024. The next starts at 1024 and covers
                // 1024..1500, giving 476 segments. The loop then stops at i = 1500, since i < l2
                // fails.
                e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
                // Consecutive slices overlap by one vector so that no segment is skipped.
                il--;
                for (int j = 0; j < il; j++) {
                    // Segment endpoints are the adjacent buffer entries j and j + 1; j + 1 never
                    // passes the slice because il was reduced by one.
                    double sum = evaluateLinear(e1Value,
                                                l,
                                                e1xBuffer,
                                                e2Buffer[j],
                                                e2Buffer[j + 1],
                                                e2xBuffer,
                                                e2xBuffer2,
                                                dimensionWeights,
                                                dl,
                                                scaleBuffer
                                               );
                    // NaN from the per-pair overload means a division error was fired; it is
                    // passed upward at once rather than compared.
                    if (Double.isNaN(sum)) {
                        return Double.NaN;
                    }
                    if (sum < min) {
                        min = sum;
                    }
                }
            }
        } else {
            // For default dimension weights.
            for ( long                i = 1;
                                      i < l2;
                                      i += il
                ) {
                il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
                  ? BUFFER_LENGTH_ELEMENT
                  : (int)(l2 - i + 1);
                e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
                // Consecutive slices overlap by one vector so that no segment is skipped.
                il--;
                for (int j = 0; j < il; j++) {
                    // This overload never divides, so its result is compared without a NaN check.
                    double sum = evaluateLinear(e1Value,
                                                l,
                                                e1xBuffer,
                                                e2Buffer[j],
                                                e2Buffer[j + 1],
                                                e2xBuffer,
                                                e2xBuffer2,
                                                dimensionWeights,
                                                dimensionWeightDefault,
                                                dl,
                                                scaleBuffer
                                               );
                    if (sum < min) {
                        min = sum;
                    }
                }
            }
        }
        // The smallest segment distance found, or positive infinity if the loop saw no segment.
        return min;
    }

    /**
     * Squared weighted distance from template x to segment a-b, with weight w (explicit, else the
     * numeric default). It projects with lambda = sum w²(b−a)(x−a) / sum w²(b−a)², clamps lambda
     * to 0..1, then sums (w·(x − a − lambda(b − a)))².
     */
    private double evaluateLinear (IDataElement e1Value,
                                   long l,
                                   double[] e1xBuffer,
                                   IDataElement e2Value,
                                   IDataElement e3Value,
                                   double[] e2xBuffer,
                                   double[] e2xBuffer2,
                                   IDataElement dimensionWeights,
                                   double dimensionWeightDefault,
                                   long dl,
                                   double[] scaleBuffer
                               ) {
        // Two pairs of accumulators: lambda's numerator and denominator are each split around
        // 1048576 and recombined before the division.
        double  matchLambda = 0.0,
                nonMatchLambda = 0.0;
        double  matchSum = 0.0,
                nonMatchSum = 0.0;
        long i;
        int il;

        // Compute lambda
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            // Dimensions 1..dl can have explicit weights; the loop after this one continues from
            // the same i for dl+1..l with the default weight only.
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double scale = scaleBuffer[j];
                // sum is w·(b−a) for this component; squaring it gives the denominator term.
                double sum = (Double.isNaN(scale) ? dimensionWeightDefault : scale) * (e2xBuffer2[j] - e2xBuffer[j]);
                double sq = sum * sum;
                if (sq > SMALL_VALUE) {
                    matchSum += sq;
                } else {
                    nonMatchSum += sq;
                }

                // Multiplying w·(b−a) by w·(x−a) gives this component's numerator term
                // w²(b−a)(x−a).
                sq = sum * (Double.isNaN(scale) ? dimensionWeightDefault : scale) * (e1xBuffer[j] - e2xBuffer[j]);
                if (sq > SMALL_VALUE) {
                    matchLambda += sq;
                } else {
                    nonMatchLambda += sq;
                }
            }
        }
        // Picks up at i = dl + 1 without resetting i; dimensionWeights is not sliced here, so a
        // null list works when dl is 0.
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            for (int j = 0; j < il; j++) {
                double sum = dimensionWeightDefault * (e2xBuffer2[j] - e2xBuffer[j]);    //  Default weight
                double sq = sum * sum;
                if (sq > SMALL_VALUE) {
                    matchSum += sq;
                } else {
                    nonMatchSum += sq;
                }

                sq = sum * dimensionWeightDefault * (e1xBuffer[j] - e2xBuffer[j]);
                if (sq > SMALL_VALUE) {
                    matchLambda += sq;
                } else {
                    nonMatchLambda += sq;
                }
            }
        }
        // Example with weight 1: x = (1,1), a = (0,0), b = (2,0) gives a numerator of 2 and a
        // denominator of 4, so lambda = 0.5. The nearest point is (1,0), at a squared distance of
        // 1.
        matchSum += nonMatchSum;
        // A zero denominator means a and b coincide in every weighted component, or all weights
        // are zero; lambda 0 then measures the distance to a.
        if (matchSum == 0.0) {
            matchLambda = 0.0;
        } else {
            matchLambda = (matchLambda + nonMatchLambda) / matchSum;
            // Clamping keeps the nearest point on the segment itself; beyond either end the
            // nearest point is that endpoint.
            if (matchLambda < 0.0) {
                matchLambda = 0.0;
            } else if (matchLambda > 1.0) {
                matchLambda = 1.0;
            }
        }

        // Compute distance to the interpolated point.
        nonMatchSum = 0.0;
        matchSum = 0.0;
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double scale = scaleBuffer[j];
                // Expands to w·(x − a − lambda(b − a)), the weighted difference from the
                // interpolated point.
                double sum = (Double.isNaN(scale) ? dimensionWeightDefault : scale)
                           * (e1xBuffer[j] + (matchLambda - 1.0) * e2xBuffer[j] - matchLambda * e2xBuffer2[j]);
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    matchSum += sum;
                } else {
                    nonMatchSum += sum;
                }
            }
        }
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            for (int j = 0; j < il; j++) {
                // Same expression as above, arranged as x − a + lambda(a − b), with the default
                // weight for dimensions beyond dl.
                double sum = dimensionWeightDefault
                           * (e1xBuffer[j] - e2xBuffer[j] + matchLambda * (e2xBuffer[j] - e2xBuffer2[j]));
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    matchSum += sum;
                } else {
                    nonMatchSum += sum;
                }
            }
        }

        // Sum up
        return matchSum + nonMatchSum;
    }

    /**
     * Generic per-pair linear distance, used when the default dimension weight is NaN. Explicitly
     * weighted dimensions behave as in the numeric overload. The others are divided by the
     * template component x, so with a' = a/x and b' = b/x the template sits at 1 and the error
     * becomes relative.
     */
    private double evaluateLinear (IDataElement e1Value,
                                   long l,
                                   double[] e1xBuffer,
                                   IDataElement e2Value,
                                   IDataElement e3Value,
                                   double[] e2xBuffer,
                                   double[] e2xBuffer2,
                                   IDataElement dimensionWeights,
                                   long dl,
                                   double[] scaleBuffer
                               ) {
        double  matchLambda = 0.0,
                nonMatchLambda = 0.0;
        double  matchSum = 0.0,
                nonMatchSum = 0.0;
        long i;
        int il;

        // Compute lambda
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double scale = scaleBuffer[j];
                double sq, sum;
                // No explicit weight for this component, so the template value x itself is the
                // divisor.
                if (Double.isNaN(scale)) {
                    scale = e1xBuffer[j];
                    if (scale == 0.0) {
                        fireEvaluationError("Division by zero while scaling");
                        return Double.NaN;
                    }
                    // Relative form: sum = b' − a', sq = (b' − a')², then sum becomes (b' − a')(1
                    // − a'). For x = 2, a = 1, b = 3 this gives sq = 1 and sum = 0.5, so lambda =
                    // 0.5.
                    double a = e2xBuffer[j] / scale;
                    sum = e2xBuffer2[j] / scale - a;
                    sq = sum * sum;
                    sum *= 1.0 - a;
                } else {
                    // Explicit weight, so the terms w²(b−a)² and w²(b−a)(x−a) are built as in the
                    // numeric overload.
                    sum = scale * (e2xBuffer2[j] - e2xBuffer[j]);
                    sq = sum * sum;
                    sum *= scale * (e1xBuffer[j] - e2xBuffer[j]);
                }
                if (sq > SMALL_VALUE) {
                    matchSum += sq;
                } else {
                    nonMatchSum += sq;
                }
                // The numerator terms are split around 1048576 like the denominator terms.
                if (sum > SMALL_VALUE) {
                    matchLambda += sum;
                } else {
                    nonMatchLambda += sum;
                }
            }
        }
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            for (int j = 0; j < il; j++) {
                // Past the weighted dimensions every component is relative, so any zero template
                // component aborts with NaN after firing the error.
                double scale = e1xBuffer[j];
                if (scale == 0.0) {
                    fireEvaluationError("Division by zero while scaling");
                    return Double.NaN;
                }
                double a = e2xBuffer[j] / scale;
                double sum = e2xBuffer2[j] / scale - a;
                double sq = sum * sum;
                sum *= 1.0 - a;

                if (sq > SMALL_VALUE) {
                    matchSum += sq;
                } else {
                    nonMatchSum += sq;
                }
                if (sum > SMALL_VALUE) {
                    matchLambda += sum;
                } else {
                    nonMatchLambda += sum;
                }
            }
        }
        matchSum += nonMatchSum;
        // Same zero-denominator rule and 0..1 clamp as the numeric overload; mixed relative and
        // weighted terms share one lambda.
        if (matchSum == 0.0) {
            matchLambda = 0.0;
        } else {
            matchLambda = (matchLambda + nonMatchLambda) / matchSum;
            if (matchLambda < 0.0) {
                matchLambda = 0.0;
            } else if (matchLambda > 1.0) {
                matchLambda = 1.0;
            }
        }

        // Compute distance to the interpolated point.
        nonMatchSum = 0.0;
        matchSum = 0.0;
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double scale = scaleBuffer[j];
                double sum;
                // Relative distance (1 − p/x)², where p = a + lambda(b − a) is the interpolated
                // value. This equals (x − p)²/x², the squared difference weighted by the
                // reciprocal of x squared.
                if (Double.isNaN(scale)) {
                    sum = e1xBuffer[j];
                    if (sum == 0.0) {
                        fireEvaluationError("Division by zero while scaling");
                        return Double.NaN;
                    }
                    double a = e2xBuffer[j];
                    // For x = 2, a = 1, b = 3 and lambda = 0.5, p = 2, so the term is (1 − 1)² =
                    // 0.
                    sum = 1.0 - (a + matchLambda * (e2xBuffer2[j] - a)) / sum;
                    sum *= sum;
                } else {
                    sum = e2xBuffer[j];
                    // Weighted dimensions contribute (w·(x − a − lambda(b − a)))², as in the
                    // numeric overload.
                    sum = scale * (e1xBuffer[j] - sum + matchLambda * (sum - e2xBuffer2[j]));
                    sum *= sum;
                }
                if (sum > SMALL_VALUE) {
                    matchSum += sum;
                } else {
                    nonMatchSum += sum;
                }
            }
        }
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            e2xBuffer2 = e3Value.forceSlice(e2xBuffer2, i, il, 1);
            for (int j = 0; j < il; j++) {
                // Dimensions beyond dl repeat the relative form, including the zero-divisor check.
                double sum = e1xBuffer[j];
                if (sum == 0.0) {
                    fireEvaluationError("Division by zero while scaling");
                    return Double.NaN;
                }
                double a = e2xBuffer[j];
                sum = 1.0 - (a + matchLambda * (e2xBuffer2[j] - a)) / sum;
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    matchSum += sum;
                } else {
                    nonMatchSum += sum;
                }
            }
        }

        // Sum up
        return matchSum + nonMatchSum;
    }

    /**
     * Minimum over every series vector of the per-pair point distance for one template vector.
     * Slices do not overlap here, since each vector is compared on its own. Returns NaN if the
     * generic overload fails.
     */
    private double evaluateNone (IDataElement e1Value,
                                 long l,
                                 double[] e1xBuffer,
                                 IDataElement e2,
                                 IDataElement[] e2Buffer,
                                 long l2,
                                 double[] e2xBuffer,
                                 IDataElement dimensionWeights,
                                 double dimensionWeightDefault,
                                 long dl,
                                 double[] scaleBuffer
                                ) {
        double min = Double.POSITIVE_INFINITY;
        int il;
        // The NaN default selects the overload that divides by the template component for
        // unweighted dimensions.
        if (Double.isNaN(dimensionWeightDefault)) {
            // The generic path.
            for ( long                i = 1;
                                      i <= l2;
                                      i += il
                ) {
                il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
                  ? BUFFER_LENGTH_ELEMENT
                  : (int)(l2 - i + 1);
                e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
                for (int j = 0; j < il; j++) {
                    // The generic overload returns NaN after firing a division error; that NaN is
                    // passed up without further comparison.
                    double sum = evaluateNone(e1Value,
                                              l,
                                              e1xBuffer,
                                              e2Buffer[j],
                                              e2xBuffer,
                                              dimensionWeights,
                                              dl,
                                              scaleBuffer
                                             );
                    if (Double.isNaN(sum)) {
                        return Double.NaN;
                    }
                    if (sum < min) {
                        min = sum;
                    }
                }
            }
        } else {
            // For default dimension weights.
            for ( long                i = 1;
                                      i <= l2;
                                      i += il
                ) {
                il = l2 - i + 1 > BUFFER_LENGTH_ELEMENT
                  ? BUFFER_LENGTH_ELEMENT
                  : (int)(l2 - i + 1);
                e2Buffer = e2.forceSlice(e2Buffer, i, il, 1);
                for (int j = 0; j < il; j++) {
                    double sum = evaluateNone(e1Value,
                                              l,
                                              e1xBuffer,
                                              e2Buffer[j],
                                              e2xBuffer,
                                              dimensionWeights,
                                              dimensionWeightDefault,
                                              dl,
                                              scaleBuffer
                                             );
                    // The numeric overload performs no division, so no NaN check is made here.
                    if (sum < min) {
                        min = sum;
                    }
                }
            }
        }
        return min;
    }

    /**
     * Squared weighted Euclidean distance between template x and series vector y: the sum of (w·(x
     * − y))², where w is the explicit weight or the numeric default. With weight 1, x = (4,2) and
     * y = (3,2) give 1.
     */
    private double evaluateNone (IDataElement e1Value,
                                 long l,
                                 double[] e1xBuffer,
                                 IDataElement e2Value,
                                 double[] e2xBuffer,
                                 IDataElement dimensionWeights,
                                 double dimensionWeightDefault,
                                 long dl,
                                 double[] scaleBuffer
                                ) {
        // Compute
        double  match = 0.0,
                nonMatch = 0.0;
        long i;
        int il;
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double sum = scaleBuffer[j];
                // A NaN entry in the weight list falls back to the numeric default.
                sum = (Double.isNaN(sum) ? dimensionWeightDefault : sum) * (e1xBuffer[j] - e2xBuffer[j]);
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    match += sum;
                } else {
                    nonMatch += sum;
                }
            }
        }
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                // Dimensions beyond the explicit weights, from i = dl + 1 to l, use the default
                // alone; dimensionWeights is not touched here.
                double sum = dimensionWeightDefault * (e1xBuffer[j] - e2xBuffer[j]);
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    match += sum;
                } else {
                    nonMatch += sum;
                }
            }
        }

        // Sum up
        return match + nonMatch;
    }

    /**
     * Generic point distance for a NaN default: explicitly weighted components add (w·(x − y))²,
     * and the others add (1 − y/x)². A zero template component fires an error and returns NaN.
     */
    private double evaluateNone (IDataElement e1Value,
                                 long l,
                                 double[] e1xBuffer,
                                 IDataElement e2Value,
                                 double[] e2xBuffer,
                                 IDataElement dimensionWeights,
                                 long dl,
                                 double[] scaleBuffer
                                ) {
        // Compute
        double  match = 0.0,
                nonMatch = 0.0;
        long i;
        int il;
        for ( i = 1;
              i <= dl;
              i += il
            ) {
            il = dl - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(dl - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            scaleBuffer = dimensionWeights.forceSlice(scaleBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                double sum = scaleBuffer[j];
                if (Double.isNaN(sum)) {
                    sum = e1xBuffer[j];
                    if (sum == 0.0) {
                        fireEvaluationError("Division by zero while scaling");
                        return Double.NaN;
                    }
                    // Relative error: for x = 4 and y = 3 the term is (1 − 0.75)² = 0.0625, equal
                    // to (x − y)²/x².
                    sum = 1.0 - e2xBuffer[j] / sum;
                } else {
                    // Explicit weight: the weighted difference, squared on the next line like the
                    // relative term.
                    sum *= e1xBuffer[j] - e2xBuffer[j];
                }
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    match += sum;
                } else {
                    nonMatch += sum;
                }
            }
        }
        for ( ;
              i <= l;
              i += il
            ) {
            il = l - i + 1 > BUFFER_LENGTH_VALUE
              ? BUFFER_LENGTH_VALUE
              : (int)(l - i + 1);
            e1xBuffer = e1Value.forceSlice(e1xBuffer, i, il, 1);
            e2xBuffer = e2Value.forceSlice(e2xBuffer, i, il, 1);
            for (int j = 0; j < il; j++) {
                // Every dimension past dl uses the relative form, so each needs a non-zero
                // template component.
                double sum = e1xBuffer[j];
                if (sum == 0.0) {
                    fireEvaluationError("Division by zero while scaling");
                    return Double.NaN;
                }
                sum = 1.0 - e2xBuffer[j] / sum;
                sum *= sum;
                if (sum > SMALL_VALUE) {
                    match += sum;
                } else {
                    nonMatch += sum;
                }
            }
        }

        // Sum up
        return match + nonMatch;
    }
}
