/*
 * Drives a model-fusion wizard whose pages all share one submodels list, one resolution setting
 * and eight mapping tables, so whatever one page fills in is seen by the other pages and by the
 * save step. The constructor puts an empty Model first in submodels, which later becomes the fused
 * model. It then wraps each mapping table in a table model and registers every page, starting at
 * the welcome page. main shows the wizard modally and asks for a file only on Finish.
 * writeFusedModel lets each table model update the fused model, maps every other id in a row to
 * that row's fused id, rewrites the ids and writes the SBML document.
 */
package bellario.fusionwizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import bellario.fusionwizard.content.AutofillDescriptor;
import bellario.fusionwizard.content.FileChooseDescriptor;
import bellario.fusionwizard.content.IntroductionDescriptor;
import bellario.fusionwizard.content.MappingTableCompartmentDescriptor;
import bellario.fusionwizard.content.MappingTableEventDescriptor;
import bellario.fusionwizard.content.MappingTableFunctionDefinitionDescriptor;
import bellario.fusionwizard.content.MappingTableParameterDescriptor;
import bellario.fusionwizard.content.MappingTableReactionDescriptor;
import bellario.fusionwizard.content.MappingTableRuleDescriptor;
import bellario.fusionwizard.content.MappingTableSpeciesDescriptor;
import bellario.fusionwizard.content.MappingTableUnitDefinitionDescriptor;
import bellario.fusionwizard.content.ResolutionTypeDescriptor;
import bellario.fusionwizard.content.SuffixFileFilter;
import bellario.fusionwizard.content.WelcomeDescriptor;
import bellario.fusionwizard.models.CompartmentModel;
import bellario.fusionwizard.models.EventModel;
import bellario.fusionwizard.models.FunctionDefinitionModel;
import bellario.fusionwizard.models.MappingObject;
import bellario.fusionwizard.models.ParameterModel;
import bellario.fusionwizard.models.ReactionModel;
import bellario.fusionwizard.models.RuleModel;
import bellario.fusionwizard.models.SBMLModel;
import bellario.fusionwizard.models.SpeciesModel;
import bellario.fusionwizard.models.UnitDefinitionModel;
import bellario.fusionwizard.tables.CompartmentTable;
import bellario.fusionwizard.tables.EventTable;
import bellario.fusionwizard.tables.FunctionDefinitionTable;
import bellario.fusionwizard.tables.ParameterTable;
import bellario.fusionwizard.tables.ReactionTable;
import bellario.fusionwizard.tables.RuleTable;
import bellario.fusionwizard.tables.SpeciesTable;
import bellario.fusionwizard.tables.UnitDefinitionTable;
import bellario.fusionwizard.wizard.Wizard;
import bellario.sbml2.Model;
import bellario.sbml2.SBMLLevel2Document;
import bellario.sbml2.SBaseId;

/**
 * The Fusion Wizard: builds the lists every page shares, registers the pages with the wizard and,
 * on Finish, writes the mapping tables into the fused model, the first entry of submodels, and
 * saves it as SBML.
 */
public class FusionWizard {

	/**
	 * Entry 0 is the fused model added by the constructor; writeFusedModel reads it back from
	 * index 0, so nothing may be inserted ahead of it.
	 */
	private List submodels = new ArrayList();
	private ResolutionSetting resolutionSettings = new ResolutionSetting();
	/**
	 * Each mapping table is a list of columns, each column a list of MappingObjects indexed by
	 * row; column 0 holds the fused entries, and writeFusedModel reads every other column at the
	 * rows of column 0, so no column may be shorter than column 0.
	 */
	private List compartmentMap = new ArrayList(), speciesMap = new ArrayList(), functionDefinitionMap = new ArrayList(),
			eventMap = new ArrayList(), unitDefinitionMap = new ArrayList(), parameterMap = new ArrayList(),
			reactionMap = new ArrayList(), ruleMap = new ArrayList();
	/**
	 * setOfAllIds is shared with the resolution page, while setOfUsedIds and nameToIdMap are
	 * shared by the parameter model and the parameter page.
	 */
	private Set setOfAllIds = new HashSet(), setOfUsedIds = new HashSet();
	private List updatedIds = new ArrayList(), nameToIdMap = new ArrayList();
	private SBMLModel[] models;
	private ResolutionTypeDescriptor resolutionTypeDescriptor;

	/**
	 * Registers the pages with wizard and shows the welcome page.
	 */
	public FusionWizard(Wizard wizard) {
		// The empty Model has to be in the list before any table model or page is built, because
		// they all receive this same list.
		submodels.add(new Model());
		CompartmentTable compartmentTable = new CompartmentTable(new CompartmentModel(submodels, resolutionSettings, compartmentMap));
		SpeciesTable speciesTable = new SpeciesTable(new SpeciesModel(submodels, resolutionSettings, speciesMap));
		FunctionDefinitionTable functionDefinitionTable = new FunctionDefinitionTable(new FunctionDefinitionModel(submodels, resolutionSettings, functionDefinitionMap));
		RuleTable ruleTable = new RuleTable(new RuleModel(submodels, resolutionSettings, ruleMap));
		EventTable eventTable = new EventTable(new EventModel(submodels, resolutionSettings, eventMap));
		UnitDefinitionTable unitDefinitionTable = new UnitDefinitionTable(new UnitDefinitionModel(submodels, resolutionSettings, unitDefinitionMap));
		ReactionTable reactionTable = new ReactionTable(new ReactionModel(submodels, resolutionSettings, reactionMap));
		ParameterTable parameterTable = new ParameterTable(new ParameterModel(submodels, resolutionSettings, parameterMap, setOfUsedIds, nameToIdMap));
		// The casts assume every table's model is an SBMLModel; writeFusedModel calls
		// updateFusedModel on each of these eight before reading the mapping tables.
		models = new SBMLModel[] {(SBMLModel) compartmentTable.getModel(), (SBMLModel) speciesTable.getModel(),
				(SBMLModel) functionDefinitionTable.getModel(), (SBMLModel) ruleTable.getModel(), (SBMLModel) eventTable.getModel(),
				(SBMLModel) unitDefinitionTable.getModel(), (SBMLModel) reactionTable.getModel(), (SBMLModel) parameterTable.getModel()};
		// Kept in a field as well as registered, and given every mapping table and id collection,
		// since resolving ids touches all component kinds.
		resolutionTypeDescriptor = new ResolutionTypeDescriptor(wizard, resolutionSettings, submodels, compartmentMap, speciesMap,
				functionDefinitionMap, eventMap, unitDefinitionMap, parameterMap, reactionMap, ruleMap, setOfAllIds, updatedIds, nameToIdMap);

		wizard.setTitle("Model Fusion/Composition Wizard");
		wizard.registerWizardPanel(WelcomeDescriptor.IDENTIFIER, new WelcomeDescriptor());
		wizard.registerWizardPanel(IntroductionDescriptor.IDENTIFIER, new IntroductionDescriptor(wizard, resolutionSettings, submodels));
		wizard.registerWizardPanel(FileChooseDescriptor.IDENTIFIER, new FileChooseDescriptor(wizard, submodels));
		wizard.registerWizardPanel(ResolutionTypeDescriptor.IDENTIFIER, resolutionTypeDescriptor);
		// The autofill page receives the same eight table objects, so rows it fills show up on the
		// mapping pages and in writeFusedModel.
		wizard.registerWizardPanel(AutofillDescriptor.IDENTIFIER, new AutofillDescriptor(getMappingTables()));
		wizard.registerWizardPanel(MappingTableCompartmentDescriptor.IDENTIFIER, new MappingTableCompartmentDescriptor(compartmentTable, submodels, resolutionSettings, compartmentMap));
		wizard.registerWizardPanel(MappingTableSpeciesDescriptor.IDENTIFIER, new MappingTableSpeciesDescriptor(speciesTable, submodels, resolutionSettings, speciesMap));
		wizard.registerWizardPanel(MappingTableFunctionDefinitionDescriptor.IDENTIFIER, new MappingTableFunctionDefinitionDescriptor(functionDefinitionTable, submodels, resolutionSettings, functionDefinitionMap));
		wizard.registerWizardPanel(MappingTableRuleDescriptor.IDENTIFIER, new MappingTableRuleDescriptor(ruleTable, submodels, resolutionSettings, ruleMap));
		wizard.registerWizardPanel(MappingTableEventDescriptor.IDENTIFIER, new MappingTableEventDescriptor(eventTable, submodels, resolutionSettings, eventMap));
		wizard.registerWizardPanel(MappingTableUnitDefinitionDescriptor.IDENTIFIER, new MappingTableUnitDefinitionDescriptor(unitDefinitionTable, submodels, resolutionSettings, unitDefinitionMap));
		wizard.registerWizardPanel(MappingTableReactionDescriptor.IDENTIFIER, new MappingTableReactionDescriptor(reactionTable, submodels, resolutionSettings, reactionMap));
		wizard.registerWizardPanel(MappingTableParameterDescriptor.IDENTIFIER, new MappingTableParameterDescriptor(parameterTable, submodels, resolutionSettings, parameterMap, setOfUsedIds, nameToIdMap));
		wizard.setCurrentPanel(WelcomeDescriptor.IDENTIFIER);
	}

	/**
	 * Builds a new outer list on each call, but it holds the shared tables themselves, not copies,
	 * in the same order as the models array.
	 */
	private List getMappingTables() {
		List mappingTables = new ArrayList();
		mappingTables.add(compartmentMap);
		mappingTables.add(speciesMap);
		mappingTables.add(functionDefinitionMap);
		mappingTables.add(ruleMap);
		mappingTables.add(eventMap);
		mappingTables.add(unitDefinitionMap);
		mappingTables.add(reactionMap);
		mappingTables.add(parameterMap);
		return mappingTables;
	}

	/**
	 * Fills the fused model from column 0 of every mapping table and saves it to file. A component
	 * that shares a row with the fused one is left out, and every reference to it is pointed at the
	 * fused component.
	 */
	public void writeFusedModel(File file) throws IOException {
		// Maps the id of a non-fused component to the fused id of its row; if one id appears in
		// several rows, the last row read wins.
		Map mappedIds = new HashMap();
		for (int i = 0; i < models.length; i++) {
			// Runs before the ids are collected, so the fused model already holds the components
			// that updateIds rewrites.
			models[i].updateFusedModel();
		}
		for (Iterator i = getMappingTables().iterator(); i.hasNext();) {
			List mappingTable = (List) i.next();
			List fusedColumn = (List) mappingTable.get(0);
			for (int row = 0; row < fusedColumn.size(); row++) {
				MappingObject fused = (MappingObject) fusedColumn.get(row);
				// Rows whose fused entry is null or carries no id are skipped; column 0 itself is
				// never compared with itself.
				for (int column = 1; fused != null && fused.sbase instanceof SBaseId && column < mappingTable.size(); column++) {
					MappingObject mapObject = (MappingObject) ((List) mappingTable.get(column)).get(row);
					// Example: a row with "glc" in column 0 and "glucose" in column 1 adds glucose
					// -> glc; an entry holding the very same component as the fused one adds
					// nothing, so no id maps to itself.
					if (mapObject != null && mapObject.sbase instanceof SBaseId && mapObject.sbase != fused.sbase)
						mappedIds.put(((SBaseId) mapObject.sbase).getId(), ((SBaseId) fused.sbase).getId());
				}
			}
		}
		Model fusedModel = (Model) submodels.get(0);
		// Replaces each mapped id inside the fused model with its fused id before the document is
		// written.
		ResolutionTypeDescriptor.updateIds(fusedModel, mappedIds);
		new SBMLLevel2Document(fusedModel).writeDocument(file.getPath());
	}

	/**
	 * Asks for the file to save the fused model in.
	 */
	private void save() {
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setFileFilter(new SuffixFileFilter(".sbml", "Model file (*.sbml)"));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// The suffix check is case-sensitive, so a name ending in ".SBML" still gets ".sbml"
		// appended.
		if (!file.getName().endsWith(".sbml"))
			file = new File(file.getPath() + ".sbml");
		try {
			writeFusedModel(file);
		} catch (Exception e) {
			// A failure is printed and shown in a message dialog; the wizard is not reopened, so
			// the fused model is not saved.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Could not save the model: " + e.getMessage());
		}
	}

	public static void main(String[] args) {
		Wizard wizard = new Wizard();
		FusionWizard fusionWizard = new FusionWizard(wizard);
		// Only Finish leads to the save dialog; main then exits with status 0 in every case.
		if (wizard.showModalDialog() == Wizard.FINISH_RETURN_CODE)
			fusionWizard.save();
		System.exit(0);
	}
}
