package bellario.compare.views;

import java.awt.EventQueue;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import bellario.compare.IDataElement;
import bellario.compare.IEvaluationListener;
import bellario.compare.IProgrammableDataGenerator;
import bellario.compare.impl.Compare;
import bellario.compare.transform.ITransformContext;
import bellario.compare.ui.PanelTab;

/**
 *  Lists the errors of the evaluations it listens to, in a dialog that shows itself at the first
 *  error.
 */
public class EvaluationErrorViewer implements IEvaluationListener {

    // __________ DATA ____________________________________________________________


    /**
     *  Application whose window owns the dialog.
     */
    protected final Compare compare;
    /**
     *  Tab whose evaluations are listened to.
     */
    protected final PanelTab owner;
    /**
     *  Errors, as text.
     */
    protected final DefaultListModel errors = new DefaultListModel();
    /**
     *  Dialog, created at the first error.
     */
    protected JDialog dialog;


    // ___________ CONSTRUCTION ___________________________________________________


    /**
     *  Constructor.
     */
    public EvaluationErrorViewer(Compare compare, PanelTab owner) {

        this.compare = compare;
        this.owner = owner;
    }


    /**
     *  Listen to the evaluations of the transforms of a context.
     */
    public void add(ITransformContext context) {

        context.addEvaluationListener(this);
    }


    // __________ IEVALUATIONLISTENER _____________________________________________


    /**
     *  Add the error to the list and show the list.
     */
    public void evaluationError(final IProgrammableDataGenerator object, final Throwable t) {

        EventQueue.invokeLater(new Runnable() {

            public void run() {

                errors.addElement(object.getName() + ": " + t.getMessage());

                if (dialog == null) {

                    dialog = new JDialog(compare.getDisplayFrame(), Compare.formatString("EvaluationErrorViewer.title", owner.getName()), false);
                    dialog.setContentPane(new JScrollPane(new JList(errors)));
                    dialog.setSize(500, 300);
                    dialog.setLocationRelativeTo(compare.getDisplayFrame());
                }

                dialog.setVisible(true);
            }
        });
    }

    public void evaluationStart(IProgrammableDataGenerator object) {

        // only errors are listed
    }

    public void evaluationStop(IProgrammableDataGenerator object, IDataElement result) {

        // only errors are listed
    }
}
