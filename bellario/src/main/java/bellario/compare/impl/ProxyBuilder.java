package bellario.compare.impl;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import bellario.compare.IEvaluationListener;

/**
 * Builds proxy instances for interfaces.
 *
 * <p>Forwards method calls to a method of a given object.
 *
 * <dl>
 *   <dt>Concurrency semantics:</dt>
 *   <dd>Immutable; safe.
 * </dl>
 *
 */
public class ProxyBuilder implements InvocationHandler {

   // Get java.lang methods.
   static {
      // A static initializer cannot throw checked exceptions, so a lookup failure is rethrown as
      // an error that stops the class from loading.
      try {
         objectEquals = Object.class.getDeclaredMethod( "equals", new Class[] { Object.class});
         objectHashCode = Object.class.getDeclaredMethod( "hashCode", new Class[] {});
         objectToString = Object.class.getDeclaredMethod( "toString", new Class[] {});
      }
      catch ( Exception exception) {
         throw ( IncompatibleClassChangeError)
            new IncompatibleClassChangeError().initCause( exception);
      }
   }

   /** Builds non-static implementation of ActionListener proxy. */
   public static ActionListener proxyActionListener(
         Object object, String actionPerformedMethod
   ) {

      // Register methods to listeners.
         final ProxyBuilder builder = new ProxyBuilder( object);
         // Passing a Class as object binds the listener to a static method of that class.
         builder.addMethod( ActionListener.class, "actionPerformed", object, actionPerformedMethod);

         // Construct proxy.
         return ( ActionListener) Proxy.newProxyInstance( loader, CLASS_ACTIONLISTENER, builder);
   }

   /** Builds non-static implementation of Comparator proxy. */
   public static Comparator proxyComparator( Object object, String compareMethod) {

      // Register methods to listeners.
         final ProxyBuilder builder = new ProxyBuilder( object);
         builder.addMethod( Comparator.class, "compare", object, compareMethod);

         // Construct proxy.
         return ( Comparator) Proxy.newProxyInstance( loader, CLASS_COMPARATOR, builder);
   }

   /** Builds non-static implementation of IEvaluationListener proxy. */
   public static IEvaluationListener proxyEvaluationListener(
         Object object,
         String evaluationError,
         String evaluationStart,
         String evaluationStop
   ) {

      // Register methods to listeners.
         final ProxyBuilder builder = new ProxyBuilder( object);
         builder.addMethod( IEvaluationListener.class, "evaluationError", object, evaluationError);
         builder.addMethod( IEvaluationListener.class, "evaluationStart", object, evaluationStart);
         builder.addMethod( IEvaluationListener.class, "evaluationStop", object, evaluationStop);

      // Construct proxy.
         return ( IEvaluationListener) Proxy.newProxyInstance(
            loader, CLASS_EVALUATIONLISTENER, builder
         );
   }

   /** Builds non-static implementation of PropertyChangeListener proxy. */
   public static PropertyChangeListener proxyPropertyChangeListener(
         Object object, String propertyChangeMethod
   ) {
      // Register methods to listeners.
         final ProxyBuilder builder = new ProxyBuilder( object);
         builder.addMethod(
            PropertyChangeListener.class, "propertyChange", object, propertyChangeMethod
         );

      // Construct proxy.
         return ( PropertyChangeListener) Proxy.newProxyInstance(
            loader, CLASS_PROPERTYCHANGELISTENER, builder
         );
   }

   /** Builds non-static implementation of Runnable proxy. */
   public static Runnable proxyRunnable( Object object, String runMethod) {

      // Register methods to listeners.
         final ProxyBuilder builder = new ProxyBuilder( object);
         builder.addMethod( Runnable.class, "run", object, runMethod);

      // Construct proxy.
      return ( Runnable) Proxy.newProxyInstance( loader, CLASS_RUNNABLE, builder);
   }

   /**
    * Handles equals, hashCode and toString by proxy identity; forwards other calls to the
    * registered method, rethrowing the cause of any exception it throws.
    */
   public Object invoke( Object proxy, Method method, Object[] params) throws Throwable {
      // Proxy dispatches equals, hashCode and toString with Object's own Method objects, so these
      // comparisons catch them. Equality is proxy identity, and toString is the identity hash in
      // decimal.
      if ( method.equals( objectEquals))
         return ( proxy == params[0]) ? Boolean.TRUE : Boolean.FALSE;
      else if ( method.equals( objectHashCode))
         return new Integer( System.identityHashCode( proxy));
      else if ( method.equals( objectToString))
         return String.valueOf( System.identityHashCode( proxy));
      else {
         try {
            // The receiver is the instance of this proxy's handler; it is null when a Class was
            // given, so only a static target method can be called then.
            return ( ( Method) methods.get( method)).invoke(
               ( ( ProxyBuilder) Proxy.getInvocationHandler( proxy)).instance, params
            );
         }
         catch ( InvocationTargetException target) { throw target.getCause();}
      }
   }

   // Assign the arrays of interface class literals.
   private static final Class[] CLASS_ACTIONLISTENER = { ActionListener.class};
   private static final Class[] CLASS_COMPARATOR = { Comparator.class};
   private static final Class[] CLASS_EVALUATIONLISTENER = { IEvaluationListener.class};
   private static final Class[] CLASS_PROPERTYCHANGELISTENER = { PropertyChangeListener.class};
   private static final Class[] CLASS_RUNNABLE = { Runnable.class};

   // Define the java.lang.Object methods.
      protected static final Method objectEquals, objectHashCode, objectToString;

   /**
    * Proxies are defined in this class's loader, so every proxied interface must be visible from
    * it.
    */
   private final static ClassLoader loader = ProxyBuilder.class.getClassLoader();

   /**
    * Does not need thread-safe container because instances are effectively final and there are no
    * race conditions.
    */
   private final Map methods = new HashMap();

   /**
    * Null when the target is a Class, so no Class object is kept as a receiver.
    */
   private final Object instance;

   /** Protected constructor. Only for static methods of this class. */
   protected ProxyBuilder( Object object) {
      // Do not retain static classes.
      instance = ( object instanceof Class) ? null : object;
   }

   /**
    * Maps one interface method to a method of object's class or a superclass with exactly the same
    * parameter types. Private methods are found too, and the first declaration found going up the
    * hierarchy wins.
    */
   protected void addMethod(
         Class iface, String declaredName, Object object, String implementedName
   ) {
      assert iface.isInterface();


      // Find interface method by name.
      final Method[] declaredMethods = iface.getMethods();
      Method declaredMethod = null;
      // Only the first method with this name is used, so an overloaded name maps just one
      // overload.
      for ( int i = 0, length = declaredMethods.length; i < length; i++) {
         if ( declaredMethods[i].getName().equals( declaredName)) {
            declaredMethod = declaredMethods[i];
            break;
         }
      }
      assert declaredMethod != null;

      // Get parameters.
      final Class[] params = declaredMethod.getParameterTypes();

      // Go through implemented class hierarchy until find algorithm method.
      Class ifaceMethodClass = ( object instanceof Class) ? ( Class) object : object.getClass();

      // Ends after Object, whose superclass is null.
      while ( ifaceMethodClass != null) {

         // Probe for method.
         try {
            final Method implementedMethod = ifaceMethodClass.getDeclaredMethod(
               implementedName, params
            );

            // Set accessible because always trust reflection code.
            implementedMethod.setAccessible( true);
            // Keyed by the interface Method, which is what invoke receives for calls on the proxy.
            methods.put( declaredMethod, implementedMethod);
            return;
         }
         // If getDeclaredMethod() does not find the requested method, then it throws this exception.
         catch ( NoSuchMethodException method) {
             // Go up class heirarchy.
            ifaceMethodClass = ifaceMethodClass.getSuperclass();
         }
      }

      // Error state; should have found method at some point.
      assert false;
   }
}
