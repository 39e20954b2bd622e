/*
 * Looks up SpiritEvolve records in the inherited store by id or by evolve id. The constructor,
 * which runs when the shared instance is created, also fills a private list with eleven records
 * from an inline table of id, evolve id and evolve cost id triples. Both finders read the
 * inherited store rather than that list.
 */
package com.veldevo.deathland.entity.facade.spirit;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.spirit.SpiritEvolve;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class SpiritEvolveFacade extends SerializableEntityFacade
{
  private static SpiritEvolveFacade    self = new SpiritEvolveFacade(SpiritEvolve.class);
  private static final long serialVersionUID = -8163206045076086468L; 
	/**
	 * An instance field, so it is initialized before the constructor body appends to it.
	 */
	private List<SpiritEvolve> list = new ArrayList<SpiritEvolve>();
  
  protected SpiritEvolveFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
    
	  long data[] = {
	  		1,400000593010l,1,
	  		2,400000693010l,2,
	  		3,400001051020l,3,
	  		4,400001293010l,4,
	  		5,400001451010l,1,
	  		6,400001793010l,2,
	  		7,400001851020l,3,
	  		8,400002093010l,4,
	  		9,493000151020l,1,
	  		10,493000393003l,2,
	  		11,493000451010l,3,
	  	};
	  
	  int index = 0;
  	// The 33 table values divided by 3 give 11 records; the index advances three values per
  	// record.
  	final int len = data.length/3;
  	for (int i = 0; i < len; ++i) {
  		SpiritEvolve se = new SpiritEvolve();
  		se.setId(data[index+0]);
  		se.setEvolve_id(data[index+1]);
  		se.setEvolve_cost_id(data[index+2]);
  		list.add(se);
  		index += 3;
  	}
  }

  public static SpiritEvolveFacade get() { return self; }
  
  public SpiritEvolve findById(long id)
  {
    return (SpiritEvolve)getEntity(id);
  }
  
  /**
   * Compares the argument with each record's evolve id and returns the first match, or null.
   */
  public SpiritEvolve findBySpiritMasterId(long spiritMasterId)
  {
  	LongSparseArray<Entity> allEntity = getSparseArray();
  	final int len = allEntity.size();
  	for (int i = 0; i < len; ++i) {
  		Entity se = allEntity.valueAt(i);
  		if( ((SpiritEvolve)se).getEvolve_id() == spiritMasterId ) return (SpiritEvolve)se;
  	}
  	return null;
  }
  
  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
}
