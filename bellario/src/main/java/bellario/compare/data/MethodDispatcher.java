package bellario.compare.data;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import bellario.compare.IDataElement;
import bellario.compare.impl.Compare;

/**
    A helper class that invokes methods of a given name on a target object, choosing among the overloaded variants by scoring how well each parameter list fits the supplied values.  Values can be passed as Java Objects or as IDataElement instances.  Primitive parameter types are handled by boxing, and arrays of supported types, including multidimensional ones, are supported.  Scoring can be strict (exact type matches) or loose (built-in conversions), with configurable rewards and penalties, an optional penalty for length mismatches and optional prefix matching of method names.

    <br/><br/> A target method for dispatching must take parameters of, and return, boolean, Boolean, double, Double, long, Long, String, IDataElement types or arrays of these; void is also accepted as a return type.
*/
public class MethodDispatcher{
	/** The default reward used when there is an exact match. */
	public static final long DEFAULT_REWARDMATCH = 5L;

	/** The default reward used when the formal type is a specific subtype of IDataElement. */
	public static final long DEFAULT_REWARDSUBCLASS = 8L;

	/** The default penalty used when there is a length mismatch. */
	public static final long DEFAULT_PENALTYLENGTH = -5L;

	/** The default penalty used for a loose match that requires a conversion. */
	public static final long DEFAULT_PENALTYLOOSEMATCH = -1L;

	/** The character that prefixes each array dimension in a class name. */
	protected static final char CLASS_ARRAY = '[';

	/** A mapping between primitive classes and their name encoding types. */
	protected static final Map MAP_CLASSTYPENAME = new HashMap();

	/** A mapping between primitive type names (as used in array encoding) and their classes. */
	protected static final Map MAP_CLASSNAMETYPE = new HashMap();

	/** The array type code for boolean. */
	protected static final String CLASS_BOOLEAN = "Z";

	/** The array type code for char. */
	protected static final String CLASS_CHARACTER = "C";

	/** The array type code for double. */
	protected static final String CLASS_DOUBLE = "D";

	/** The array type code for float. */
	protected static final String CLASS_FLOAT = "F";

	/** The array type code for int. */
	protected static final String CLASS_INTEGER = "I";

	/** The array type code for long. */
	protected static final String CLASS_LONG = "J";

	/** The start character sequence representing an arbitrary object class. */
	protected static final String CLASS_OBJECT_START = "L";

	/** The stop character sequence representing an arbitrary object class. */
	protected static final String CLASS_OBJECT_END = ";";

	/** The array type code for short. */
	protected static final String CLASS_SHORT = "S";

	/** The converter method name used to convert Long values to Double values. */
	protected static final String METHOD_LONGDOUBLE = "convertLongDouble";

	/** The prefix for a method-related assertion. */
	protected static final String MESSAGE_METHOD = "Method ";

	/** The message used for an unimplemented operation. */
	protected static final String MESSAGE_NOTIMPLEMENTED = "Not implemented";

	/** The suffix for a parameter type error. */
	protected static final String MESSAGE_PARAMETERERROR = " has bad parameter formalType ";

	/** The suffix for a return type error. */
	protected static final String MESSAGE_RETURNERROR = " has bad return formalType ";

	/** The message used to indicate an element was too large to process. */
	protected static final String MESSAGE_TOOBIGERROR ="Element too big to unfold";

	/** The score returned by scoreExact and scoreLoose when a method cannot match. */
	protected static final long ERROR = Long.MIN_VALUE;

	/** The method used to convert long arrays to double arrays. */
	protected static Method CONVERTER_LONGDOUBLE;

	/** Whether method names are matched by prefix rather than exactly. */
	protected boolean allowWildcardMatches;

	/** Whether length discrepancies are penalized instead of rejected. */
	protected boolean penaltyLengthChecked;

	/** Whether loose matching with conversions is used. */
	protected boolean penaltyLooseMatchChecked;

	/** Whether specific IDataElement subtypes earn rewardSubclass. */
	protected boolean rewardSubclassChecked;

	/** The matching methods mapped to their (boxed) parameter types. */
	protected transient HashMap parameterTypeCache;

	/** The penalty per unit length of discrepancy. */
	protected long penaltyLength;

	/** The penalty added for a loose match. */
	protected long penaltyLooseMatch;

	/** The reward for a type match. */
	protected long rewardMatch;

	/** The reward for a match to a specific IDataElement subtype. */
	protected long rewardSubclass;

	/** The object methods are dispatched to. */
	protected Object target;

	/** The name (or name prefix) of the methods to dispatch to. */
	protected String methodName;

	/* ---------- STATIC INITIALIZATION ---------- */

	static{
		try{
			// convertArrayClass takes a Method, so the Long-to-Double converter is held as one. If
			// the lookup fails it stays null, and long-to-double array conversion then yields
			// null.
			CONVERTER_LONGDOUBLE = MethodDispatcher.class
				.getDeclaredMethod(
					METHOD_LONGDOUBLE,
					new Class[]{ Long.class }
				);
		}catch(Exception e){
			CONVERTER_LONGDOUBLE = null;
			Compare.assertion("Unable to create long to double converter.",e);
		}

		// These are the codes Class.getName uses for primitive array components, e.g. long[] is
		// named "[J"; createArrayClass appends them.
		MAP_CLASSTYPENAME.put(boolean.class,CLASS_BOOLEAN);
		MAP_CLASSTYPENAME.put(char.class,CLASS_CHARACTER);
		MAP_CLASSTYPENAME.put(double.class,CLASS_DOUBLE);
		MAP_CLASSTYPENAME.put(float.class,CLASS_FLOAT);
		MAP_CLASSTYPENAME.put(int.class,CLASS_INTEGER);
		MAP_CLASSTYPENAME.put(long.class,CLASS_LONG);
		MAP_CLASSTYPENAME.put(short.class,CLASS_SHORT);

		// The reverse map lets getUnderlyingClass turn the code after the last '[' back into a
		// primitive class.
		MAP_CLASSNAMETYPE.put(CLASS_BOOLEAN,boolean.class);
		MAP_CLASSNAMETYPE.put(CLASS_CHARACTER,char.class);
		MAP_CLASSNAMETYPE.put(CLASS_DOUBLE,double.class);
		MAP_CLASSNAMETYPE.put(CLASS_FLOAT,float.class);
		MAP_CLASSNAMETYPE.put(CLASS_INTEGER,int.class);
		MAP_CLASSNAMETYPE.put(CLASS_LONG,long.class);
		MAP_CLASSNAMETYPE.put(CLASS_SHORT,short.class);
	}

	/* ---------- INNER CLASSES ---------- */

	/**
		A simple internal class that contains a set of parameters used during analysis.
	*/
	protected static class MethodScorer{
		/** The array of arguments.  This can be null for no arguments. */
		public transient Object[] actualValues;

		/** The array of formal types. */
		public transient Class[] formalTypes;

		/** The current location in the array of arguments. */
		public transient int actualPos;

		/** The current offset in the array of formal types. */
		public transient int formalPos;

		/** Instantiates a new MethodScorer with no parameters. */
		public MethodScorer(){
			this(null,null);
		}

		/**
			Instantiates a new MethodScorer with the array of formal types and array of arguments.
			@param formalTypes  the array of argument classes, which can be null
			@param actualValues  the array of arguments, which can be null
		*/
		public MethodScorer(Class[] formalTypes, Object[] actualValues){
			this.formalTypes = formalTypes;
			this.actualValues = actualValues;
			reset();
		}

		/**
			Resets the position offsets back to 0.
		*/
		public void reset(){
			formalPos = 0;
			actualPos = 0;
		}
	}

	/**
		A simple class indicating that no suitable method could be found to dispatch the given value to.
	*/
	protected static class NoDispatchableMethodException extends NoSuchMethodException{
		/**
			Instantiates a new NoDispatchableMethodException without any specific message.
		*/
		public NoDispatchableMethodException(){
			this("Unable to find a suitable method");
		}

		/**
			Instantiates a new NoDispatchableMethodException with a specific message.
			@param message  the String to declare as the current message
		*/
		public NoDispatchableMethodException(String message){
			super(message);
		}
	}

	/* ---------- STATIC METHODS ---------- */

	/**
        A helper method that returns the boxed primitive if the class is a primitive and returns the class itself if it is not.
		@param clazz  the Class to box, if it is a primitive
		@return  the boxed primitive, null, or the value of clazz for any other kind of object
    */
	public static Class computePrimitiveBox(Class clazz){
		// Non-primitive classes, arrays included, and null come back unchanged.
		return
			(clazz == null || !clazz.isPrimitive())
				? clazz
				: clazz == long.class
					? Long.class
					: clazz == double.class
						? Double.class
						: clazz == short.class
							? Short.class
							: clazz == float.class
								? Float.class
								: clazz == int.class
									? Integer.class
									: clazz == boolean.class
										? Boolean.class
										: Character.class;
	}

	/**
	    A helper method that converts an array, which can be multidimensional, to an array of the same shape with a different component class.  A value that is not an array is converted directly.
		@param array  the array to convert, which can be multidimensional
		@param clazz  the new class to attempt to instantiate for the array
		@param converter  the conversion method used to move from one type to another
		@return  the converted array or null if the operation could not complete
	*/
	public static Object convertArrayClass(Object array, Class clazz, Method converter){
		// A missing converter, as when the static lookup failed, makes every conversion null.
		if((array == null) || (clazz == null) || (converter == null)){
			return null;
		}

		Class type = array.getClass();

		if(!type.isArray()){
			try{
				// A non-array value goes straight to the converter, which is static and so is
				// invoked on null. Any failure is reported and yields null.
				return converter.invoke(null,new Object[]{ array });
			}catch(Exception e){
				Compare.assertion("Unable to convert array.",e);
				return null;
			}
		}

		type = type.getComponentType();

		if(type.isArray()){
			int l = Array.getLength(array);
			// Worked example: for a long[][] with clazz double.class, type is long[] with
			// dimension 1, so the result is a double[][] whose rows come from the recursive calls.
			Object result = Array.newInstance(createArrayClass(clazz,getDimension(type)),l);

			for(int i = 0;i < l;i++){
				Array.set(result,i,convertArrayClass(Array.get(array,i),clazz,converter));
			}

			return result;
		}

		Object[] param = new Object[1];
		int l = Array.getLength(array);
		Object result = Array.newInstance(clazz,l);

		try{
			for(int i = 0;i < l;i++){
				param[0] = Array.get(array,i);
				// Array.get boxes primitive elements, so a long[] hands Long values to a
				// Long-taking converter, and Array.set unboxes the result when clazz is primitive.
				// A null element converts to null, which a primitive result cannot hold, so the
				// whole conversion then returns null.
				Array.set(result,i,converter.invoke(null,param));
			}

			return result;
		}catch(Exception e){
			Compare.assertion("Unable to copy array data.",e);
			return null;
		}
	}

	/**
	    A helper function that converts an IDataElement into a single value or an array of its values.  Arrays whose values share a common class are packed into an array of that class.
		@param element  the IDataElement instance to convert, which can be null
		@return  either an array of copied IDataElement values, a single value or null
	*/
	public static Object convertFromElement(IDataElement element){
		IDataElement.Type type;
		Object[] objects;
		int i;
		Class clazz;
		Object resvalue;

		if(element == null) return null;

		// A scalar becomes one boxed value; a type not listed gives null.
		if(element.isScalar()){
			type = element.getType();

			if(type == IDataElement.Type.BOOLEAN) return element.getBooleanValue() ? Boolean.TRUE : Boolean.FALSE;
			if(type == IDataElement.Type.INTEGRAL) return DataElement.getLongObject(element.getIntegralValue());
			if(type == IDataElement.Type.LITERAL) return element.getLiteralValue();
			if(type == IDataElement.Type.REAL) return new Double(element.getRealValue());
			return null;
		}

		try{
			element.memoryLock();
			i = (int)element.getLength();

			// The length was cast to int; the assert catches truncation only when assertions are
			// enabled.
			assert(i == element.getLength()) : MESSAGE_TOOBIGERROR;

			objects = new Object[i];
	
			for(i = 0;i < objects.length;i++){
				// Element positions are 1-based.
				type = element.getType(i + 1);

				if(type == IDataElement.Type.BOOLEAN) objects[i] = element.getBooleanValue(i + 1) ? Boolean.TRUE : Boolean.FALSE;
				else if(type == IDataElement.Type.INTEGRAL) objects[i] = DataElement.getLongObject(element.getIntegralValue(i + 1));
				else if(type == IDataElement.Type.LITERAL) objects[i] = element.getLiteralValue(i + 1);
				else if(type == IDataElement.Type.REAL) objects[i] = new Double(element.getRealValue(i + 1));
				else if(type == IDataElement.Type.MULTIPLE) objects[i] = convertFromElement(element.getListValue(i + 1));
				else objects[i] = null;
			}

			// The common class decides the result. Long and Double together give Number. Unrelated
			// kinds such as Long and String, an empty list, or all nulls give Object, and the
			// plain Object[] is returned.
			clazz = findCommonSuperclass(objects);

			if(clazz == Object.class) return objects;

			// Uniform Boolean, Double, Long or String lists are read again with forceSlice instead
			// of returning the boxed objects built above.
			if((clazz == boolean.class) || (clazz == Boolean.class)) return element.forceSlice(new boolean[0],1L,objects.length,1L);
			if((clazz == double.class) || (clazz == Double.class)) return element.forceSlice(new double[0],1L,objects.length,1L);
			if((clazz == long.class) || (clazz == Long.class)) return element.forceSlice(new long[0],1L,objects.length,1L);
			if(clazz == String.class) return element.forceSlice(new String[0],1L,objects.length,1L);

			// Any other shared class gives a typed array of it, e.g. nested lists that all became
			// long[] give a long[][].
			resvalue = Array.newInstance(clazz,objects.length);

			for(i = 0;i < objects.length;i++){
				Array.set(resvalue,i,objects[i]);
			}

			return resvalue;
		}finally{
			// Unlocking in finally pairs with memoryLock even on an early return or an exception.
			element.memoryUnlock();
		}
	}

	/**
	    A helper method that converts a Long to a Double.
		@param result  the Long object to convert to a Double
    	@return  the Double value, or null if result is null
	*/
	public static Double convertLongDouble(Long result){
		return result == null ? null : new Double(result.longValue());
	}

	/**
	    A helper method that creates a PackedTreeDataElement that is populated by value.
		@param value  the value to populate
		@return  the instantiated and populated IDataElement
	*/
	public static IDataElement convertToElement(Object value){
		PackedTreeDataElement res;
		int i;

		res = new PackedTreeDataElement();

		// null gives an empty element rather than null.
		if(value == null) return res;

		if(value.getClass().isArray()){
			// Positions are 1-based, and Array.get boxes primitive items, so long[] items arrive
			// as Long.
			for(i = 0;i < Array.getLength(value);i++){
				Object temp = Array.get(value,i);

				// A null item is skipped, leaving its position unset.
				if(temp == null) continue;

				// Items of other classes, nested arrays included, become nested elements.
				if(temp instanceof Boolean) res.setValue(i + 1,((Boolean)temp).booleanValue());
				else if(temp instanceof Double) res.setValue(i + 1,((Double)temp).doubleValue());
				else if(temp instanceof IDataElement) res.setValue(i + 1,(IDataElement)temp);
				else if(temp instanceof Long) res.setValue(i + 1,((Long)temp).longValue());
				else if(temp instanceof String) res.setValue(i + 1,(String)temp);
				else res.setValue(i + 1,convertToElement(temp));
			}

			return res;
		}

		// A scalar of any other class, such as Integer, leaves the element empty.
		if(value instanceof Boolean) res.setValue(((Boolean)value).booleanValue());
		else if(value instanceof Double) res.setValue(((Double)value).doubleValue());
		else if(value instanceof IDataElement) res.setValue((IDataElement)value);
		else if(value instanceof Long) res.setValue(((Long)value).longValue());
		else if(value instanceof String) res.setValue((String)value);

		return res;
	}

	/**
		A helper method that returns the Class of an array with the given number of dimensions added to a class.  The underlying class can be an array itself.
		@param clazz  the component class of the new array class
		@param dimension  the number of array dimensions to add, 0 or more
		@return  clazz or the instantiated array type, or null for an error condition
    */
	public static Class createArrayClass(Class clazz, int dimension){
		char[] extender;

		if((clazz == null) || (dimension < 0)) return null;
		if(dimension == 0) return clazz;

		extender = new char[dimension];
		Arrays.fill(extender,CLASS_ARRAY);

		try{
			// Builds the binary name Class.forName expects: double.class with 2 gives "[[D",
			// String with 1 gives "[Ljava.lang.String;", and long[] with 1 gives "[[J".
			return Class.forName(
				new StringBuffer(new String(extender))
					.append(
						clazz.isArray()
							? clazz.getName()
							: (clazz.isPrimitive()
								? (String)MAP_CLASSTYPENAME.get(clazz)
								: new StringBuffer(CLASS_OBJECT_START)
									.append(clazz.getName())
									.append(CLASS_OBJECT_END)
									.toString()
							)
					)
					.toString()
			);
		}catch(Exception e){
			Compare.assertion("Unable to create array class.",e);
			return null;
		}
	}

	/**
    	A helper method that returns the most specific common superclass of the values in an array.  null entries are ignored.  If no values exist, Object is returned.
		@param array  the values to examine, which can be null
		@return  the common superclass of the non-null values, or Object
    */
	public static Class findCommonSuperclass(Object[] array){
		Class res;
		Class other;
		Object temp;
		int i;

		if(array == null) return Object.class;
		if((i = array.length) == 0) return Object.class;

		res = null;

		for(i = 0;i < array.length;i++){
			temp = array[i];
			if(temp == null) continue;

			other = temp.getClass();
			if(other == Object.class) return Object.class;

			if(res == null){
				res = other;
				continue;
			}

			while(!res.isAssignableFrom(other)) res = res.getSuperclass();
			// Only superclasses are followed, not interfaces, so two unrelated IDataElement
			// implementations, or long[] and double[], meet at Object. The climb always ends
			// because Object accepts every class, and once there nothing narrower is possible.
			if(res == Object.class) return Object.class;
		}

		// Only null entries were seen.
		return res == null ? Object.class : res;
	}

	/**
		A helper method that returns the array dimension of an array class.
		@param clazz  the Class to find the array dimension
		@return  the array dimension greater than -1 or -1
	*/
	public static int getDimension(Class clazz){
		// One '[' precedes the name per dimension, so "[[J" and "[[Ljava.lang.String;" both give
		// 2.
		return clazz == null ? -1 : (clazz.isArray() ? clazz.getName().lastIndexOf('[') + 1 : 0);
	}

	/**
		A helper method that returns the lowest component of an array type.
		@param clazz  the Class to use to find the lowest component
		@return  the lowest Class found
    */
	public static Class getUnderlyingClass(Class clazz){
		String type;

		if((clazz == null) || !clazz.isArray()) return clazz;

		type = clazz.getName();
		// An array class is never primitive, so the deciding test is the missing ';', which marks
		// a primitive array: "[[J" yields code "J" and thus long.class.
		if(clazz.isPrimitive() || !type.endsWith(CLASS_OBJECT_END)) return (Class)MAP_CLASSNAMETYPE.get(type.substring(type.lastIndexOf(CLASS_ARRAY) + 1));

		try{
			// "[[Ljava.lang.String;" is cut after the "L" and before the ";", giving
			// "java.lang.String".
			return Class.forName(type.substring(type.lastIndexOf(CLASS_ARRAY) + 2,type.length() - 1));
		}catch(Exception e){
			Compare.assertion("Unable to instantiate array class.",e);
			return null;
		}
	}

	/**
	    A helper method that indicates whether the class, or the underlying class of an array, is one of the handled classes: boolean, Boolean, IDataElement, double, Double, long, Long, String or void.
		@param clazz  the Class to use in the determination
		@return  true if clazz is a supported or convertible class
    */
	public static boolean isConvertibleClass(Class clazz){
		if(clazz == null) return false;
		// Arrays are judged by their innermost component, so long[][] and IDataElement[] qualify.
		if(clazz.isArray()) clazz = getUnderlyingClass(clazz);

		// Other primitives and wrappers, such as int or Integer, are rejected; any IDataElement
		// subtype passes.
		if((boolean.class != clazz) && (Boolean.class != clazz) && !IDataElement.class.isAssignableFrom(clazz) && (double.class != clazz) && (Double.class != clazz) && (long.class != clazz) && (Long.class != clazz) && (String.class != clazz) && (void.class != clazz)) return false;

		return true;
	}

	/* ---------- CONSTRUCTORS ---------- */

	/**
	    Instantiates a new MethodDispatcher with the given target object and method name.
	    @param target  the Object to call methods on
	    @param name  the String representing the name of the method
	*/
	public MethodDispatcher(Object target, String name){
		// createTypeCache dereferences both target and methodName, so both must be present first.
		if((target == null) || (name == null)) throw new IllegalArgumentException();

		this.target = target;
		this.methodName = name;

		// The cache depends only on target, methodName and allowWildcardMatches, which is still
		// false here.
		createTypeCache();

		// Length penalties and loose matching stay off until enabled.
		rewardSubclassChecked = true;
		penaltyLength = DEFAULT_PENALTYLENGTH;
		penaltyLooseMatch = DEFAULT_PENALTYLOOSEMATCH;
		rewardMatch = DEFAULT_REWARDMATCH;
		rewardSubclass = DEFAULT_REWARDSUBCLASS;
	}

	/* ---------- PUBLIC METHODS ---------- */

	/**
	    Executes a dispatch using an IDataElement value.  An exact match is tried first, then a loose one.
	    @param value  the IDataElement instance to use as a set of parameters
	    @return  the result of the invocation converted to an IDataElement
	    @exception NoDispatchableMethodException  if there is no matching method signature
	    @see #dispatch ( Object )
	*/
	public synchronized IDataElement dispatch(IDataElement value) throws NoDispatchableMethodException{
		// A scalar element becomes one value; a list becomes an array that dispatch(Object) may
		// spread into arguments.
		Object valList = convertFromElement(value);

			/* We must first try to find a match without resorting to looser methods that might
				discover a valid method of lower significance. */
		try{
			// The flag set here persists after the call returns, so it also decides how a later
			// dispatch(Object) scores.
			setPenaltyLooseMatchChecked(false);

			// convertToElement turns a null result, as from a void method, into an empty element.
			return convertToElement(dispatch(valList));
		}catch(NoDispatchableMethodException e){
			Compare.warning("Error encountered during dispatch.",e);

			try{
				setPenaltyLooseMatchChecked(true);

				return convertToElement(dispatch(valList));
			}catch(NoDispatchableMethodException e2){
				Compare.warning("Error encountered during dispatch.",e2);

				// If the loose attempt fails too, this call runs with the same loose setting and
				// its exception reaches the caller.
				return convertToElement(dispatch(valList));
			}
		}
	}

	/**
	    Executes a dispatch using an object for the set of parameters.  If the value is an object array whose values share no class other than Object, its values are used as the arguments; otherwise the value is a single argument.
	    @param value  the Object instance to use as a set of parameters
	    @return  the result of the invocation, if any
	    @exception NoDispatchableMethodException  if there is no matching method signature
	    @see #dispatch ( IDataElement )
	*/
	public synchronized Object dispatch(Object value) throws NoDispatchableMethodException{
		long val;
		long maxval;
		Map.Entry maxresult;
		Iterator itr;
		Map.Entry temp;
		MethodScorer scorer;

		// Starting below zero means ERROR (Long.MIN_VALUE) and any negative total never win, while
		// a zero-argument match scoring 0 does. Ties keep the first entry met, and HashMap
		// iteration order is not defined, so equal-scoring overloads may be chosen either way.
		maxval = -1;
		maxresult = null;
		scorer = new MethodScorer();

		if(value == null){
			scorer.actualValues = null;
		}else{
			Class tempClass = value.getClass();

			// Worked example: Object[]{Long 1, "a"} shares only Object, so it becomes two
			// arguments. Long[]{1, 2} shares Long, so it stays one argument, which loose matching
			// may still spread over several parameters. A long[] is always one argument. An empty
			// or all-null Object[] also shares only Object and is spread.
			scorer.actualValues =
				tempClass.isArray()
					&& !tempClass.getComponentType().isPrimitive()
					&& (findCommonSuperclass((Object[])value) == Object.class)
				? (Object[])value
				: new Object[]{ value };
		}

		// Loose scoring also accepts direct matches at rewardMatch, while each conversion earns
		// only rewardMatch + penaltyLooseMatch (4 at defaults), so a method needing fewer
		// conversions scores higher.
		if(penaltyLooseMatchChecked){
			itr = parameterTypeCache.entrySet().iterator();

			while(itr.hasNext()){
				temp = (Map.Entry)itr.next();

				scorer.formalTypes = (Class[])temp.getValue();
				// Scoring moves the positions forward, so each candidate starts from 0.
				scorer.reset();
				val = scoreLoose(scorer);

				if(val > maxval){
					maxresult = temp;
					maxval = val;
				}
			}

			// Every candidate scored ERROR or below zero, or the cache holds no method.
			if(maxresult == null) throw new NoDispatchableMethodException();

			scorer.formalTypes = (Class[])maxresult.getValue();
			// The scan left the positions where the last candidate stopped, and dispatchLoose
			// starts from them, so they return to 0.
			scorer.reset();

			return dispatchLoose(scorer,(Method)maxresult.getKey());
		}

		itr = parameterTypeCache.entrySet().iterator();

		while(itr.hasNext()){
			temp = (Map.Entry)itr.next();

			scorer.formalTypes = (Class[])temp.getValue();
			scorer.reset();
			val = scoreExact(scorer);

			if(val > maxval){
				maxresult = temp;
				maxval = val;
			}
		}

		if(maxresult == null) throw new NoDispatchableMethodException();

		scorer.formalTypes = (Class[])maxresult.getValue();
		// Reset for the same reason before dispatchExact.
		scorer.reset();

		return dispatchExact(scorer,(Method)maxresult.getKey());
	}

	/**
	    Returns whether method names are matched by prefix.<br/> <br/> If allowWildcardMatches is true then methods whose names start with the method name are matched.  Otherwise, an exact match for the entire name is required.
	    @return  true if prefix matching is used
	*/
	public boolean getAllowWildcardMatches(){
		return allowWildcardMatches;
	}

	/**
	    Returns the name of the method to dispatch via the target object.
	    @return  the method's name
	*/
	public String getMethodName(){
		return methodName;
	}

	/**
	    Returns the penalty per unit length of discrepancy.
	    @return  a number reflecting the cost; default is -5
	*/
	public long getPenaltyLength(){
		return penaltyLength;
	}

	/**
	    Returns whether length discrepencies are used for calculating method scores.
	    @return  true if length should be used
	*/
	public boolean getPenaltyLengthChecked(){
		return penaltyLengthChecked;
	}

	/**
	    Returns the penalty added to the reward for a loose match that requires a conversion.
	    @return  a number reflecting the cost; default is -1
	*/
	public long getPenaltyLooseMatch(){
		return penaltyLooseMatch;
	}

	/**
	    Returns whether "loose" matches are used, such as built-in type conversions.  A loose match is scored as rewardMatch plus penaltyLooseMatch.
	    @return  true if loose matches are used
	*/
	public boolean getPenaltyLooseMatchChecked(){
		return penaltyLooseMatchChecked;
	}

	/**
	    Returns the reward for an exact type match.
	    @return  a number reflecting the reward; default is 5
	*/
	public long getRewardMatch(){
		return rewardMatch;
	}

	/**
	    Returns the reward for a match to a formal type that is a specific subtype of IDataElement.
	    @return  a number reflecting the reward; default is 8
	*/
	public long getRewardSubclass(){
		return rewardSubclass;
	}

	/**
	    Returns whether matches to specific IDataElement subtypes should be distinguished from other type matches.
	    @return  true if rewardSubclass is used instead of rewardMatch
	*/
	public boolean getRewardSubclassChecked(){
		return rewardSubclassChecked;
	}

	/**
	    Returns the object to dispatch methods to.
	    @return  the target object
	*/
	public Object getTarget(){
		return target;
	}

	/**
	    Changes whether wildcard style matching is used to match the method name.<br/> <br/> If allowWildcardMatches is true then methods whose names start with the method name are matched.  Otherwise, an exact match for the entire name is required.  The table is recomputed to reflect this value.
	    @param val  whether wildcard matches are allowed
	*/
	public synchronized void setAllowWildcardMatches(boolean val){
		allowWildcardMatches = val;
		// The cache depends on this flag, so it is rebuilt.
		createTypeCache();
	}

	/**
	    Changes the name of the method to dispatch via the target object.
	    @param name  the new method's name
	*/
	public synchronized void setMethodName(String name){
		methodName = name;
		createTypeCache();
	}

	/**
	    Changes the penalty per unit length of discrepancy.
	    @param val  the new cost
	*/
	public synchronized void setPenaltyLength(long val){
		// Penalties and rewards are read at scoring time, so no cache rebuild is needed.
		penaltyLength = val;
	}

	/**
	    Changes whether length discrepencies are used for calculating method scores.
	    @param val  whether length should be used
	*/
	public synchronized void setPenaltyLengthChecked(boolean val){
		penaltyLengthChecked = val;
	}

	/**
	    Changes the penalty added to the reward for a loose match that requires a conversion.
	    @param val  the new cost
	*/
	public synchronized void setPenaltyLooseMatch(long val){
		penaltyLooseMatch = val;
	}

	/**
	    Changes whether "loose" matches are used, such as built-in type conversions.  A loose match is scored as rewardMatch plus penaltyLooseMatch.
	    @param val  whether loose matches are used
	*/
	public synchronized void setPenaltyLooseMatchChecked(boolean val){
		penaltyLooseMatchChecked = val;
	}

	/**
	    Changes the reward for an exact type match.
	    @param val  the new reward value
	    @see #DEFAULT_REWARDMATCH
	*/
	public synchronized void setRewardMatch(long val){
		rewardMatch = val;
	}

	/**
	    Changes the reward for a match to a formal type that is a specific subtype of IDataElement.
	    @param val  the new reward value
	    @see #DEFAULT_REWARDSUBCLASS
	*/
	public synchronized void setRewardSubclass(long val){
		rewardSubclass = val;
	}

	/**
	    Changes whether matches to specific IDataElement subtypes should be distinguished from other type matches.
	    @param val  whether to distinquish these matches
	    @see #DEFAULT_REWARDSUBCLASS
	*/
	public synchronized void setRewardSubclassChecked(boolean val){
		rewardSubclassChecked = val;
	}

	/**
	    Changes the object to dispatch methods to.  A new internal Map is created to store method type information.
	    @param val  the new target object
	    @see #getTarget
	*/
	public synchronized void setTarget(Object val){
		target = val;
		createTypeCache();
	}

	/* ---------- PROTECTED METHODS ---------- */

	/**
    	Creates and populates the parameterTypeCache from the target's public methods whose names match.  Only methods whose return and parameter types are convertible classes are kept, with primitive parameter types stored boxed.  Other matching methods are reported through an assertion.
    */
	protected void createTypeCache(){
		Class[] classes;
		Class temp2;
		int i;
		int j;
		Method[] macros;

		// A fresh map replaces the old one, so methods that no longer match cannot linger.
		parameterTypeCache = new HashMap();

		// getMethods yields only public methods, inherited ones included.
		macros = target.getClass().getMethods();

		l1:for(i = 0,j = macros.length;i < j;i++){
			if(allowWildcardMatches
				? macros[i].getName().startsWith(methodName)
				: macros[i].getName().equals(methodName)
			){
				// void.class is accepted, so void methods are kept and their dispatch result is
				// null.
				if(isConvertibleClass(macros[i].getReturnType())){
					classes = macros[i].getParameterTypes();

					for(int k = 0,l = classes.length;k < l;k++){
						temp2 = classes[k];
						if(!isConvertibleClass(temp2)){
							Compare.assertion(new StringBuffer(MESSAGE_METHOD)
								.append(macros[i].getName())
								.append(MESSAGE_PARAMETERERROR)
								.append(classes[k]).toString());

							// One unconvertible parameter drops the whole method from the cache,
							// not just that parameter.
							continue l1;
						}

						// Only boolean, double and long reach here as primitives, since
						// isConvertibleClass rejected the rest. Boxing them lets isAssignableFrom
						// accept the Boolean, Double and Long objects that arguments arrive as.
						// Array types such as long[] are not primitive and stay unchanged.
						classes[k] = computePrimitiveBox(temp2);
					}

					// The Method is the key, and its boxed parameter list is the value that
					// scoring compares arguments against.
					parameterTypeCache.put(macros[i],classes);
				}else Compare.assertion(new StringBuffer(MESSAGE_METHOD)
					.append(macros[i].getName())
					.append(MESSAGE_RETURNERROR)
					.append(macros[i].getReturnType())
					.toString());
			}
		}
	}

	/**
    	Executes an invokation on a method chosen by exact type matches.  The arguments are passed in order; missing ones are passed as null and extra ones are dropped.
    	@param method  the Method to dispatch
    	@param scorer  the MethodScorer instance containing details of the method and its match
    	@return  the result of the invokation, or null if it failed
    	@see #scoreExact
	*/
	protected Object dispatchExact(MethodDispatcher.MethodScorer scorer, Method method) throws MethodDispatcher.NoDispatchableMethodException{
		Object[] actualValues;
		Object[] params;
		Class[] formalTypes;

		formalTypes = scorer.formalTypes;
		int formalLength = formalTypes.length;

		actualValues = scorer.actualValues;

			/* Without arguments or parameters, the method is invoked with none. */
		if((actualValues == null) || (formalLength == 0)){
			try{
				// Method.invoke treats a null argument list as none. With no arguments, only a
				// zero-parameter method scores 0, so that is the only kind that reaches here.
				// Extra arguments given to a zero-parameter method are dropped.
				return method.invoke(target,null);
			}catch(Exception e){
				Compare.assertion("Error encountered while dispatching method.",e);
				return null;
			}
		}

		int actualLength = actualValues.length;

		// Parameters beyond the supplied arguments stay null, and surplus arguments are not
		// copied.
		params = new Object[formalLength];

		System.arraycopy(actualValues,0,params,0,
			formalLength < actualLength
				? formalLength
				: actualLength
		);

		scorer.formalPos = formalLength;
		scorer.actualPos = formalLength;

		try{
			// A null argument in a slot whose real parameter is primitive makes invoke throw, and
			// an exception thrown by the target method arrives wrapped. Both are reported and give
			// null, the same result as a method that returned null.
			return method.invoke(target,params);
		}catch(Exception e){
			Compare.assertion("Error encountered while dispatching method.",e);
			return null;
		}
	}

	/**
    	Executes an invokation on a method chosen by loose matches, converting the arguments to the formal types where needed.
    	@param method  the Method to dispatch
    	@param scorer  the MethodScorer instance containing details of the method and its match
    	@return  the result of the invokation, or null if it failed
    	@exception UnsupportedOperationException  if an argument needs a conversion that is not implemented
    	@see #scoreLoose
	*/
	protected Object dispatchLoose(MethodScorer scorer, Method method) throws NoDispatchableMethodException{
		Class formal;
		Class actualClazz;
		Object temp;
		Object[] actualValues;
		Object[] params;
		Class[] formalTypes;

		formalTypes = scorer.formalTypes;
		int formalLength = formalTypes.length;

		actualValues = scorer.actualValues;

			/* Without arguments or parameters, the method is invoked with none. */
		if((actualValues == null) || (formalLength == 0)){
			try{
				return method.invoke(target,null);
			}catch(Exception e){
				Compare.assertion("Error encountered while dispatching method.",e);
				return null;
			}
		}

		params = new Object[formalLength];

			/* Form of scorer's positions is as follows.  [formalPos] points to the next parameter spot to fill.  [actualPos] points to the next argument to use. */
		int actualPos = scorer.actualPos;
		int formalPos = scorer.formalPos;
		int actualLength = actualValues.length;

		while((formalPos < formalLength) && (actualPos < actualLength)){
			// A null argument fills nothing but still uses one parameter slot, leaving it null.
			if((temp = actualValues[actualPos]) != null){
				formal = formalTypes[formalPos];

				actualClazz = temp.getClass();

					/* Direct candidate match for parameter type.
						Loop by 1 */
				if(formal.isAssignableFrom(actualClazz)){
					params[formalPos] = temp;
				}else

					/* Match to a String value.  Used operation is toString(),
						and this could be quite lengthy.
						Loop by 1 */
				if((formal == String.class)
					&& ((actualClazz == boolean.class)
						|| (actualClazz == Boolean.class)
						|| (actualClazz == double.class)
						|| (actualClazz == Double.class)
						|| (actualClazz == long.class)
						|| (actualClazz == Long.class)
						|| IDataElement.class.isAssignableFrom(actualClazz)
					)
				){
					params[formalPos] = temp.toString();
				}else

					/* Convert from a String value.  This could be quite lengthy.
						Loop by 1 */
				if((actualClazz == String.class)){
					// Each branch mirrors one that scoreLoose accepted, so the final Long.valueOf
					// sees text already parsed successfully for a long or Long formal.
					if((formal == boolean.class)
						|| (formal == Boolean.class)
					) params[formalPos] = Boolean.valueOf((String)temp);
					else if(IDataElement.class.isAssignableFrom(formal)) throw new UnsupportedOperationException(MESSAGE_NOTIMPLEMENTED);
					else if((formal == double.class)
						|| (formal == Double.class)
					) params[formalPos] = Double.valueOf((String)temp);
					else params[formalPos] = Long.valueOf((String)temp);
				}else

					/* Convert from long to double. */
				if(((actualClazz == long.class)
					|| (actualClazz == Long.class)
				)
				&& ((formal == double.class)
					|| (formal == Double.class)
				)){
					// getClass never returns a primitive class, so the value here is always a
					// Long.
					params[formalPos] = new Double(((Long)temp).longValue());
				}else

					/* Match an array against the parameter type.  If the parameter type
						accepts the components, they fill successive parameters; otherwise
						a long array is converted to a double array of the same dimension.
						Loop by length */
				if(actualClazz.isArray()){
					Class component = actualClazz.getComponentType();
					int length;

					if(formal.isAssignableFrom(component)){
						// An empty array fills nothing and is not stepped back, so it uses up one
						// parameter slot and leaves it null, as scoreLoose also counts it.
						length = Array.getLength(temp);

						// Worked example: a 3-element Long[] at formalPos 1 fills params 1, 2 and
						// 3 and leaves formalPos at 4. The step back to 3 and the outer increment
						// return it to 4, while actualPos moves on by only one.
						for(int i = 0;(formalPos < formalLength) && (i < length);formalPos++,i++){
							params[formalPos] = Array.get(temp,i);
						}

							/* Step back to the last filled spot; the outer loop advances past it. */
						if(length > 0) formalPos--;
					}else{
						// For a method chosen by scoreLoose, this branch is always the
						// long-to-double case; the exceptions cover every other combination.
						component = getUnderlyingClass(actualClazz);

						if(((component == long.class)
							|| (component == Long.class)
						) && formal.isArray()){
							component = getUnderlyingClass(formal);

							if(((component == double.class)
								|| (component == Double.class)
							) && (getDimension(formal) == getDimension(actualClazz))
							){
								// convertArrayClass keeps the shape, e.g. long[][]{{1,2}} becomes
								// double[][]{{1.0,2.0}} when the formal's underlying class is
								// double. A failed conversion passes null on as the argument.
								params[formalPos] = convertArrayClass(temp,component,CONVERTER_LONGDOUBLE);
							}else throw new UnsupportedOperationException(MESSAGE_NOTIMPLEMENTED);
						}else throw new UnsupportedOperationException(MESSAGE_NOTIMPLEMENTED);
					}
				}
			}

			actualPos++;
			formalPos++;
		}

		scorer.actualPos = actualPos;
		scorer.formalPos = formalPos;

		try{
			return method.invoke(target,params);
		}catch(Exception e){
			Compare.assertion("Error encountered while dispatching method.",e);
			return null;
		}
	}

	/**
	    A helper method to score a method by exact type matches.<br/> <br/> Each non-null argument must be assignable to the formal type at the same position, otherwise ERROR is returned.  Each match earns rewardMatch, or rewardSubclass for a specific IDataElement subtype when rewardSubclassChecked is set.<br/> <br/> A length mismatch is penalized by penaltyLength when penaltyLengthChecked is set, and rejected otherwise.
		@param scorer  the MethodScorer instance containing the details of scoring related to a method
    	@return  the total score tallied between the formal parameter list and actual elements, or ERROR
		@see #scoreLoose
    */
	protected long scoreExact(MethodScorer scorer){
		long res;
		Class formal;
		Object[] actualValues;
		Class[] formalTypes;

		formalTypes = scorer.formalTypes;
		int formalLength = formalTypes.length;

		actualValues = scorer.actualValues;

			/* No more handling needed for special cases. */
		if(actualValues == null) return formalLength == 0 ? 0 : ERROR;

			/* Form of scorer's positions is as follows.  [formalPos] points to the next parameter spot to use for validation.  [actualPos] points to the next argument to use.  Both positions should be IGNORED for ERROR-based elements. */
		int actualPos = scorer.actualPos;
		int formalPos = scorer.formalPos;

		res = 0;

		int actualLength = actualValues.length;

		while((formalPos < formalLength) && (actualPos < actualLength)){
			// A null argument passes any formal type without a reward but still uses one slot.
			if(actualValues[actualPos] != null){
				formal = formalTypes[formalPos];

				// Formal types are stored boxed, so a Long argument matches a long parameter. A
				// specific IDataElement subtype earns rewardSubclass (8 against 5 at defaults), so
				// the more specific overload wins.
				if(formal.isAssignableFrom(actualValues[actualPos].getClass())){
						// Specific IDataElement subtypes can earn rewardSubclass.
					res += rewardSubclassChecked && IDataElement.class.isAssignableFrom(formal) && (formal != IDataElement.class) ? rewardSubclass : rewardMatch;
				}else return ERROR;
			}

			actualPos++;
			formalPos++;
		}

		scorer.actualPos = actualPos;
		scorer.formalPos = formalPos;

		// Without penaltyLengthChecked, both lists must be used up exactly, so a missing or extra
		// argument rejects the method.
		return (penaltyLengthChecked ? res + penaltyLength * ((formalLength + actualLength) - (formalPos + actualPos)) : ((formalPos == formalLength) && (actualPos == actualLength) ? res : ERROR));
	}

	/**
	    A helper method to score a method by loose matches such as type conversion.  Matches that need a conversion earn rewardMatch plus penaltyLooseMatch.
		@param scorer  the MethodScorer instance containing the details of scoring related to a method
    	@return  the total score tallied between the formal parameter list and actual elements, or ERROR
		@see #scoreExact
    */
	protected long scoreLoose(MethodScorer scorer){
		long res;
		Class formal;
		Class actualClazz;
		Object temp;
		Object[] actualValues;
		Class[] formalTypes;

		formalTypes = scorer.formalTypes;
		int formalLength = formalTypes.length;

		actualValues = scorer.actualValues;

			/* No more handling needed for special cases. */
		if(actualValues == null) return formalLength == 0 ? 0 : ERROR;

			/* Form of scorer's positions is as follows.  [formalPos] points to the next parameter spot to use for validation.  [actualPos] points to the next argument to use.  Both positions should be IGNORED for ERROR-based elements. */
		int actualPos = scorer.actualPos;
		int formalPos = scorer.formalPos;

		res = 0;

		int actualLength = actualValues.length;

		while((formalPos < formalLength) && (actualPos < actualLength)){
			if((temp = actualValues[actualPos]) != null){
				formal = formalTypes[formalPos];
				actualClazz = temp.getClass();

					/* Direct candidate match with possible subtype bonus for parameter type.
						Loop by 1 */
				if(formal.isAssignableFrom(actualClazz)){
					// The same subtype reward applies as in scoreExact.
					res += rewardSubclassChecked
						? (IDataElement.class.isAssignableFrom(formal) && (formal != IDataElement.class) ? rewardSubclass : rewardMatch)
						: rewardMatch;
				}else

					/* Match to a String value.  Used operation is toString(),
						and this could be quite lengthy.
						Loop by 1 */
				if((formal == String.class)
					&& ((actualClazz == boolean.class)
						|| (actualClazz == Boolean.class)
						|| (actualClazz == double.class)
						|| (actualClazz == Double.class)
						|| (actualClazz == long.class)
						|| (actualClazz == Long.class)
						|| IDataElement.class.isAssignableFrom(actualClazz)
					)
				){
					// A value rendered with toString scores rewardMatch + penaltyLooseMatch, 4 at
					// defaults, one less than a direct match.
					res += rewardMatch + penaltyLooseMatch;
				}else

					/* Convert from a String value.  This could be quite lengthy.
						Loop by 1 */
				if((actualClazz == String.class)){
					// Any text is accepted for a boolean, since Boolean.valueOf gives true only
					// for "true" ignoring case and false for everything else.
					if((formal == boolean.class) || (formal == Boolean.class)) res += rewardMatch + penaltyLooseMatch;
					else if(IDataElement.class.isAssignableFrom(formal)) return ERROR;
					else if((formal == double.class) || (formal == Double.class)
					){
						try{
							// The parse only tests the text; dispatchLoose converts it again. A
							// failure is reported through an assertion even though it only rules
							// out this candidate.
							Double.parseDouble((String)temp);

							res += rewardMatch + penaltyLooseMatch;
						}catch(Exception e){
							Compare.assertion("Unable to parse literal as a real value.",e);
							return ERROR;
						}
					}else if((formal == long.class)
						|| (formal == Long.class)
					){
						try{
							// Tested the same way for long, so text such as "1.5" can only reach a
							// double parameter.
							Long.parseLong((String)temp);

							res += rewardMatch + penaltyLooseMatch;
						}catch(Exception e){
							Compare.assertion("Unable to parse literal as an integral value.",e);
							return ERROR;
						}
					}else return ERROR;
				}else

					/* Convert from long to double. */
				if(((actualClazz == long.class)
					|| (actualClazz == Long.class)
				)
				&& ((formal == double.class)
					|| (formal == Double.class)
				)){
					res += rewardMatch + penaltyLooseMatch;
				}else

					/* Match an array against the parameter type.  If the parameter type
						accepts the components, they fill successive parameters; otherwise
						a long array must match a double array of the same dimension.
						Loop by length */
				if(actualClazz.isArray()){
					Class component = actualClazz.getComponentType();
					int length;
					int i;

					if(formal.isAssignableFrom(component)){
						length = Array.getLength(temp);

						for(i = 1;(formalPos + 1 < formalLength) && (i < length);formalPos++,i++){
							if(!formalTypes[formalPos + 1].isAssignableFrom(component)) return ERROR;
						}

						// Elements left over mean the remaining parameters cannot hold the whole
						// array, so the method is rejected instead of receiving part of it.
						if(i < length) return ERROR;

						// Each element earns a loose reward; 3 elements at defaults give 3 * (5 +
						// -1) = 12.
						res += length * (rewardMatch + penaltyLooseMatch);
					}else{
						component = getUnderlyingClass(actualClazz);

						if((((component == long.class)
								|| (component == Long.class)
							) && formal.isArray()
						) && (((component = getUnderlyingClass(formal)) == double.class)
								|| (component == Double.class)
							) && (getDimension(formal) == getDimension(actualClazz))
						){
							// A long[][] or Long[][] fits a double[][] or Double[][] parameter.
							// The dimensions must be equal, so a long[] never fits a double[][].
							res += rewardMatch + penaltyLooseMatch;
						}else return ERROR;
					}
				}else return ERROR;
			}

			actualPos++;
			formalPos++;
		}

		scorer.actualPos = actualPos;
		scorer.formalPos = formalPos;

		return (penaltyLengthChecked ? res + penaltyLength * ((formalLength + actualLength) - (formalPos + actualPos)) : ((formalPos == formalLength) && (actualPos == actualLength) ? res : ERROR));
	}
}
