package bellario.modelbuilder.tables;

import bellario.modelbuilder.models.ConservationRelationTableModel;

/**
 * The table of conservation relations: relation, constant total and dependent species.
 */
public class ConservationRelationTable extends SBMLTable
{
	public ConservationRelationTable(ConservationRelationTableModel conservationRelationTableModel)
	{
		super(conservationRelationTableModel);
	}
}
