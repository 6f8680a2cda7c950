package bellario.compare.tests;

import bellario.compare.IReadableDataSource;
import bellario.compare.impl.DataSource;

/**************************************************************************
 * Alternative view of a mutable data generator list permits loading a constant.
 */
public class ConstantDataSource extends DataSource implements IReadableDataSource {

	protected Object data;
	
	public ConstantDataSource(Object data) {
		this.data = data;
	}
	
	/**
	 * This throws a NullPointerException if the constant is null.
	 */
	public Class getPredictedContents() {
		return data.getClass();
	}

	public Object read() {
		return data;
	}
	
	/**
	 * Every instance needs its constant, so this constructor can never complete.
	 */
	private ConstantDataSource() { throw new UnsupportedOperationException(); }

}
