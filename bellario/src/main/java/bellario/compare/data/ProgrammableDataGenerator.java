package bellario.compare.data;

import EDU.oswego.cs.dl.util.concurrent.ReentrantLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import javax.swing.event.EventListenerList;

import bellario.compare.ICustomizableInterface;
import bellario.compare.IDataElement;
import bellario.compare.IDataSource;
import bellario.compare.IEvaluationCallStack;
import bellario.compare.IEvaluationListener;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.ITypeChecker;
import bellario.compare.impl.Compare;
import bellario.compare.impl.EvaluationCallStack;

/**
 * Data generator whose element is computed by evaluate(). getElement runs the evaluation under
 * the evaluation lock, with this generator pushed on the call stack, tells the evaluation
 * listeners, and keeps the result until clear().
 */
public abstract class ProgrammableDataGenerator extends EditableDataGenerator implements IProgrammableDataGenerator
{
  protected static final String OPTION_INTERFACECLASS = "ProgrammableDataGenerator.interfaceClass";

  static
  {
    Compare.addTransient(ProgrammableDataGenerator.class, "element");
    setOptionType(OPTION_COMPARE, IDataSource.Option.COPYONLY);
    setOptionType(OPTION_INPUTTYPECHECKER, IDataSource.Option.COPYONLY);
    setOptionType(OPTION_OUTPUTTYPECHECKER, IDataSource.Option.COPYONLY);
    setOptionType(OPTION_INTERFACECLASS, IDataSource.Option.COPYONLY);
  }

  /** Stack of the evaluation in progress, null between evaluations. */
  protected transient IEvaluationCallStack callStack;

  /** Evaluation listeners, as pairs of IEvaluationListener.class and the listener. */
  protected transient EventListenerList listenerList;

  private transient Sync evaluationLock;
  private transient ICustomizableInterface customizableInterface;

  public ProgrammableDataGenerator()
  {
    super();
  }

  public void addEvaluationListener(IEvaluationListener listener)
  {
    listenerList.add(IEvaluationListener.class, listener);
  }

  public boolean getAllowDescriptionQuery()
  {
    return true;
  }

  public IEvaluationCallStack getCallStack()
  {
    return callStack;
  }

  public IDataElement getElement()
  {
    return getElement(new EvaluationCallStack());
  }

  /**
   * Returns the kept result, or evaluates. An exception thrown by the evaluation is reported to
   * the listeners and gives null.
   */
  public IDataElement getElement(IEvaluationCallStack callstack)
  {
    Compare.acquireSync(evaluationLock);
    try
    {
      if (element != null)
        return element;
      IEvaluationCallStack outer = callStack;
      callStack = (callstack == null) ? new EvaluationCallStack() : callstack;
      callStack.pushFrame(this);
      try
      {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 1; i > 0; i -= 2)
          ((IEvaluationListener)listeners[i]).evaluationStart(this);
        element = evaluate();
        for (int i = listeners.length - 1; i > 0; i -= 2)
          ((IEvaluationListener)listeners[i]).evaluationStop(this, element);
        return element;
      }
      catch (RuntimeException e)
      {
        fireEvaluationError(e);
        return null;
      }
      finally
      {
        callStack.popFrame();
        callStack = outer;
      }
    }
    finally
    {
      evaluationLock.release();
    }
  }

  public Sync getEvaluationLock()
  {
    return evaluationLock;
  }

  public ITypeChecker getInputTypeChecker()
  {
    return (ITypeChecker)getOption(OPTION_INPUTTYPECHECKER);
  }

  /**
   * The interface is made on first use from the class named by setInterfaceClass, through its
   * constructor taking the generator.
   *
   * @return the interface, or null if there is none or it cannot be made.
   */
  public synchronized ICustomizableInterface getInterface()
  {
    String className = (String)getOption(OPTION_INTERFACECLASS);
    if ((customizableInterface == null) && (className != null))
    {
      try
      {
        customizableInterface = (ICustomizableInterface)Class.forName(className)
          .getConstructor(new Class[] {IProgrammableDataGenerator.class}).newInstance(new Object[] {this});
      }
      catch (Exception e)
      {
        Compare.assertion("Unable to create interface " + className + ".", e);
      }
    }
    return customizableInterface;
  }

  public ITypeChecker getOutputTypeChecker()
  {
    return (ITypeChecker)getOption(OPTION_OUTPUTTYPECHECKER);
  }

  public IDataElement peekElement()
  {
    return element;
  }

  public void removeEvaluationListener(IEvaluationListener listener)
  {
    listenerList.remove(IEvaluationListener.class, listener);
  }

  /** Computes the element; called by getElement with the call stack set. */
  protected abstract IDataElement evaluate();

  protected void fireEvaluationError(String message)
  {
    fireEvaluationError(new Exception(message));
  }

  protected void fireEvaluationError(Throwable t)
  {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 1; i > 0; i -= 2)
      ((IEvaluationListener)listeners[i]).evaluationError(this, t);
  }

  /**
   * Also called on a clone, which so gets a lock and listeners of its own.
   */
  protected void initializeSource()
  {
    super.initializeSource();
    listenerList = new EventListenerList();
    evaluationLock = new ReentrantLock();
    customizableInterface = null;
  }

  protected void setInputTypeChecker(ITypeChecker checker)
  {
    setOption(OPTION_INPUTTYPECHECKER, checker);
  }

  protected void setInterfaceClass(String className)
  {
    setOption(OPTION_INTERFACECLASS, className);
  }

  protected void setOutputTypeChecker(ITypeChecker checker)
  {
    setOption(OPTION_OUTPUTTYPECHECKER, checker);
  }
}
