package bellario.sbml2.jep.function;

/**
 * A function of a given number of parameters that the expression parser accepts in infix text
 * (a function definition of the model).
 */
public class PostfixMathCommand extends org.nfunk.jep.function.PostfixMathCommand {

	public PostfixMathCommand(int numberOfParameters) {
		this.numberOfParameters = numberOfParameters;
	}

}
