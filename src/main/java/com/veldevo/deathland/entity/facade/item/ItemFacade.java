/*
 * Loads item master entries like the other facades, but while parsing it also collects a map from
 * item id to compound type. That map is written before the base data in serialize and read before
 * it in deserialize, so the two methods must keep the same order.
 */
package com.veldevo.deathland.entity.facade.item;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.util.SerializableLongSparseArray;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.StringScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class ItemFacade extends SerializableEntityFacade {

  private static final long serialVersionUID = -7361171075135267942L;

  private static ItemFacade self = new ItemFacade(Item.class);
  
  /**
   * Holds only items whose compound type is above zero. It is filled by parseField or replaced
   * wholesale by deserialize.
   */
  private SerializableLongSparseArray<Integer> compoundList = new SerializableLongSparseArray<Integer>();
  
  protected ItemFacade(Class<? extends Entity> entityClass) {
    super(entityClass);
  }

  public static ItemFacade get() {
    return self;
  }
  
  @Override
  protected void parseField(int fieldNum, StringScanner scanner, List<Object> tmpObjects) {
    switch (fieldNum) {
    // The id column records where this row starts in the buffer instead of writing itself. It is
    // stored first in tmpObjects so later columns of the row can read it.
    case 0: {
      long id = scanner.nextLong();
      offsetMap.append(id, buffer.position());
      tmpObjects.add(id);
      break;
    }
    case 32: {
      Object o = columns.get(fieldNum).writeToBuffer(scanner);
      if (o instanceof Integer) {
        int compound_type = (Integer)o;
        if (compound_type > 0){
          // Relies on field 0 having been parsed earlier in the same row. For example, id 1001
          // with compound type 3 adds 1001 mapped to 3, while type 0, or a non-Integer value, adds
          // nothing.
          compoundList.append((Long)tmpObjects.get(0),compound_type);        	  
        }
      }
    	break;
    }  	
    default:
      columns.get(fieldNum).writeToBuffer(scanner);
      break;
    }
  }
  
  @Override
  public void deserialize(InputStream is) throws StreamCorruptedException,
  IOException, ClassNotFoundException, SecurityException,
  NoSuchMethodException, ClassCastException, InvalidClassException,
  InstantiationException, IllegalAccessException {
	  ObjectInputStream ois = new ObjectInputStream(is);
	  SerializableLongSparseArray<Integer> compoundList = (SerializableLongSparseArray<Integer>)ois.readObject();
	  // The read list replaces the current one outright rather than merging with it.
	  this.compoundList = compoundList;
	  super.deserialize(is);
  }

  @Override
  public void serialize(OutputStream os) throws IOException,
          InstantiationException, IllegalAccessException {
	  ObjectOutputStream oos = new ObjectOutputStream(os);
	  oos.writeObject(this.compoundList);
	  super.serialize(os);
  }
  
  public LongSparseArray<Integer> getCompoundList() {
	  // Returns the field itself, so a caller that changes it changes what the facade holds and
	  // what serialize writes.
	  return this.compoundList;
  }
  
  public Item findById(long id) {
    return (Item)getEntity(id);
  }

  @Override
  public long getSerialVersionUID() {
    return ItemFacade.serialVersionUID;
  }

}
