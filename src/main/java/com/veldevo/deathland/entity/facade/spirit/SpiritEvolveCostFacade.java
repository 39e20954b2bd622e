/*
 * Gives access to SpiritEvolveCost records. findById reads the inherited store directly, and
 * findByEvolveCostId scans it for every record with a given evolve cost id. Each instance also
 * builds ten records from an inline table into its own list field at construction; both lookups
 * read the inherited store, not that list.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SpiritEvolveCost;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class SpiritEvolveCostFacade extends SerializableEntityFacade
{
  private static final long serialVersionUID = 908498997237010334L;
  private static SpiritEvolveCostFacade self = new SpiritEvolveCostFacade(SpiritEvolveCost.class);
  
  protected SpiritEvolveCostFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }
  
  public static SpiritEvolveCostFacade get() {
  	return self;
  }
	/**
	 * An instance field, initialized before the initializer block below runs because it appears
	 * earlier in the class, so the block can append to it.
	 */
	private List<SpiritEvolveCost> list = new ArrayList<SpiritEvolveCost>();

  public SpiritEvolveCost findById(long id)
  {
    return (SpiritEvolveCost)getEntity(id);
  }

  /**
   * Returns a new list in sparse-array iteration order, empty when nothing matches, so callers
   * never receive null.
   */
  public List<SpiritEvolveCost> findByEvolveCostId(long evolveCostId)
  {
    List<SpiritEvolveCost> result = new ArrayList<SpiritEvolveCost>();
    
    LongSparseArray<Entity> allEntity = getSparseArray();
    final int len = allEntity.size();
    for (int i = 0; i < len; ++i) {
      SpiritEvolveCost secs = (SpiritEvolveCost)allEntity.valueAt(i);
      if (secs.getEvolve_cost_id() == evolveCostId) {
        result.add(secs);
      }
    }
    
    return result;
  }

  {
  	// A flat table read four values per record: id, evolve cost id, entity master id and count.
  	// Its 40 values give 10 records.
  	long data[] = {
            		1,1,400004551000l,1,
            		2,1,400004651000l,1,
            		3,1,400004751000l,1,
            		4,2,400004551000l,4,
            		5,3,400004551000l,2,
            		6,3,400004651000l,1,
            		7,4,400004751000l,1,
            		8,4,400004851000l,1,
            		9,4,400004951000l,2,
            		10,4,400004551000l,2,
            	};
  	
  	int index = 0;
  	final int len = data.length/4;
  	for (int i = 0; i < len; ++i) {
  		SpiritEvolveCost secs = new SpiritEvolveCost();
  		secs.setId(data[index+0]);
  		secs.setEvolve_cost_id(data[index+1]);
  		secs.setEntity_master_id(data[index+2]);
  		// The count is stored as an int, so the long table value is narrowed by the cast.
  		secs.setEntity_count((int)data[index+3]);
  		list.add(secs);
  		index += 4;
  	}
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }

}
