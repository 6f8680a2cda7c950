package bellario.modelbuilder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import bellario.sbml2.Model;
import bellario.sbml2.Port;
import bellario.sbml2.SBaseId;

/**
 * Makes one plain model out of the model of joined modules that the Aggregation Connector
 * generates (the elements of all modules, an input joined to an output already under the
 * output's id). The model is changed in place:
 * <ul>
 * <li>of the elements of one kind that share an id, the first stays: the compartments, unit
 * definitions and function definitions the modules have in common become one;</li>
 * <li>an input port on an element that an output port also targets is joined and goes;</li>
 * <li>an element named like an earlier one gets the next number after its name ("A" becomes
 * "A2"), as the Model Builder names a duplicate, and its port follows the name.</li>
 * </ul>
 */
public class FlattenModel
{
	public void flattenModel(Model model)
	{
		List[] lists = {model.getCompartments(), model.getUnitDefinitions(), model.getFunctionDefinitions(), model.getSpecies(), model.getParameters(), model.getReactions(), model.getEvents()};
		for (int i = 0; i < lists.length; i++)
		{
			Set ids = new HashSet();
			for (Iterator j = lists[i].iterator(); j.hasNext();)
			{
				if (!ids.add(((SBaseId)j.next()).getId()))
				{
					j.remove();
				}
			}
		}

		Set outputs = new HashSet();
		for (Iterator i = model.getPorts().iterator(); i.hasNext();)
		{
			Port port = (Port)i.next();
			if (!port.isInput())
			{
				outputs.add(port.getTargetObjectReference().getObject());
			}
		}
		for (Iterator i = model.getPorts().iterator(); i.hasNext();)
		{
			Port port = (Port)i.next();
			if (port.isInput() && outputs.contains(port.getTargetObjectReference().getObject()))
			{
				i.remove();
			}
		}

		Set names = new HashSet();
		for (int i = 0; i < lists.length; i++)
		{
			for (Iterator j = lists[i].iterator(); j.hasNext();)
			{
				SBaseId element = (SBaseId)j.next();
				String name = element.getName();
				for (int k = 2; !name.equals("") && !names.add(name); k++)
				{
					name = element.getName() + k;
				}
				element.setName(name);
			}
		}
		for (Iterator i = model.getPorts().iterator(); i.hasNext();)
		{
			Port port = (Port)i.next();
			SBaseId target = model.findElementWithId(port.getTargetObjectReference().getObject(), 40);
			if (target != null)
			{
				port.setName(target.getName());
			}
		}
	}
}
