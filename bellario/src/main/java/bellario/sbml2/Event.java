package bellario.sbml2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An SBML event: trigger, optional delay and event assignments.
 */
public class Event extends SBaseId {

	private String trigger;
	private String delay;
	private String timeUnits;
	private List eventAssignment = new ArrayList();

	public Event() {
	}

	/**
	 * Copies id, name, trigger, delay, time units and the event assignments (as new ones), but
	 * not notes or annotations.
	 */
	public Event(Event event) {
		copyIdAndName(event);
		trigger = event.trigger;
		delay = event.delay;
		timeUnits = event.timeUnits;
		for (Iterator i = event.eventAssignment.iterator(); i.hasNext();) {
			EventAssignment assignment = (EventAssignment) i.next();
			EventAssignment copy = new EventAssignment();
			copy.setVariable(assignment.getVariable());
			copy.setMath(assignment.getMath());
			eventAssignment.add(copy);
		}
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	/**
	 * Returns the math of the delay, or null when there is none.
	 */
	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getTimeUnits() {
		return timeUnits;
	}

	public void setTimeUnits(String timeUnits) {
		this.timeUnits = timeUnits;
	}

	public List getEventAssignment() {
		return eventAssignment;
	}

}
