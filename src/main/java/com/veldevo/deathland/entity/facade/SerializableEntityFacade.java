/*
 * Loads a table of entities from a text dump into one native-order direct ByteBuffer and builds
 * Entity objects from it only on demand. parse packs each row's non-id values back to back and
 * records by id where each row starts in offsetMap. getEntity and getSparseArray then decode rows
 * through Column setters found by reflection and cache them in the inherited entityMap, under that
 * map's lock because decoding moves the buffer's shared position. serialize and deserialize move
 * offsetMap, both serialVersionUIDs, the column list and the raw buffer bytes in one fixed order.
 */
package com.veldevo.deathland.entity.facade;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.util.SerializableLongSparseArray;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.ByteArrayReference;
import com.veldevo.utils.ByteArrayScanner;
import com.veldevo.utils.StringScanner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class SerializableEntityFacade extends EntityFacade implements Serializable {
	private static final long serialVersionUID = 2314337113341013811L;
	
	/**
	 * Chunk size for copying buffer bytes to and from streams; tmpBuffer is static, so one array
	 * serves every instance.
	 */
	private static final int TMP_BUFFER_SIZE = 32768;
	private static byte[] tmpBuffer = new byte[TMP_BUFFER_SIZE];
	
	/**
	 * Rows sit back to back in column order without the id: int and float take 4 bytes, long and
	 * double 8, and text a 4-byte length followed by its bytes.
	 */
	protected ByteBuffer buffer;
	/**
	 * Maps each id to the buffer position of its row's first non-id value.
	 */
	protected LongSparseArray<Integer> offsetMap = new SerializableLongSparseArray<Integer>();
	/**
	 * Kept in header order; index 0 is treated as the id column, which has no bytes in the buffer.
	 */
	protected List<Column> columns = new ArrayList<Column>();
	
	/**
	 * Set once getSparseArrayInternal has decoded every row into entityMap; reset clears it so the
	 * next call decodes again.
	 */
	private boolean findAllCalled = false;
	
	protected Class<? extends Entity> entityClass;
	
	protected SerializableEntityFacade(Class<? extends Entity> entityClass) {
		this.entityClass = entityClass;
	}
	
	public Class<? extends Entity> getEntityClass() {
		return entityClass;
	}
	
	@Override
	public void reset() {
		super.reset();
		offsetMap.clear();
		columns.clear();
		buffer = null;
		findAllCalled = false;
	}
	
	@Override
	protected final Entity getEntity(long entity) {
		// A cached entity is returned as it is; otherwise the row is decoded once and cached, and
		// an id absent from offsetMap gives null.
		waitUntilLoaded();
		synchronized (entityMap) {
			Entity ret = entityMap.get(entity);
			if(ret == null) {
				Integer offset = offsetMap.get(entity);
				if(offset != null) {
					ret = getEntityFromBuffer(entity, offset);
					
					onGetEntityFromBuffer(ret);
					
					//cache the entity read from the buffer
					entityMap.put(entity, ret);
				}
			}
			
			return ret;
		}
	}
	
	protected void onGetEntityFromBuffer(Entity entity) {
	}
	
	/**
	 * Moves the buffer to offset, sets the id, skips column 0 and lets each later column read its
	 * own bytes in order. For columns id (int8), hp (int4), name (text) and row 7,3,abc, hp reads
	 * 4 bytes and name a 4-byte length then 3 bytes, 11 in all. Reflection errors are printed and
	 * give null.
	 */
	private Entity getEntityFromBuffer(long entity, int offset) {
		try {
			Entity newEntity = entityClass.newInstance();
			Iterator<Column> it = columns.iterator();
			
			//offset within buffer
			buffer.position(offset);
			
			//set id
			if(it.hasNext()) {
				newEntity.setId(entity);
				it.next();
				
				while(it.hasNext()) {
					it.next().readFromBuffer(newEntity);
				}
			}
			
			return newEntity;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public final void addEntity(Entity entity) {
		// Rows come from parse or deserialize, so adding or removing single entities is refused.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final void removeEntity(Entity entity) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final LongSparseArray<Entity> getSparseArray() {
		waitUntilLoaded();
		return getSparseArrayInternal();
	}
	
	protected final LongSparseArray<Entity> getSparseArrayInternal() {
		synchronized (entityMap) {
			// Decodes every row in offsetMap order on the first call only; later calls return
			// entityMap as it stands.
			if(!findAllCalled) {
				findAllCalled = true;
				int size = offsetMap.size();
				for(int i = 0; i < size; i++) {
					long id = offsetMap.keyAt(i);
					int offset = offsetMap.valueAt(i);
					Entity entity = getEntityFromBuffer(id, offset);
					
					onGetEntityFromBuffer(entity);
					
					entityMap.append(id, entity);
				}
			}
			
			return entityMap;
		}
	}
	
	public final void parse(ByteArrayReference bytes) {
		
		// Input lines: an info line, a line whose first comma field is the record count, column
		// names, column types, then one comma-separated row per line with the id first.
		ByteArrayScanner scanner = new ByteArrayScanner(bytes, '\n');
		
		//database info string - ignore
		scanner.nextByteArray();
		
		//count
		int numRecords = Integer.parseInt(new ByteArrayScanner(scanner.nextByteArray(), ',').nextString());
		
		//make a scanner for column names
		ByteArrayScanner colNamesScanner = new ByteArrayScanner(scanner.nextByteArray(), ',');
		
		//types
		ByteArrayScanner colTypesScanner = new ByteArrayScanner(scanner.nextByteArray(), ',');
		
		if(LogUtil.isEnable()) {
			LogUtil.logi("MasterTablesDownloader", "parsing " + numRecords + "results");
		}
		int i = 0;
		String str;
		
		//split each line into an array
		String[] datarows = new String[numRecords];
		i = 0;
		// Blank lines are skipped, so datarows holds the non-empty rows in input order.
		while(scanner.hasNext()) {
			if((str = scanner.nextString()).length() > 0) {
				datarows[i++] = str;
			}
		}
		
		while(colNamesScanner.hasNext()) {
			String colName = colNamesScanner.nextString();
			String colType = colTypesScanner.nextString();
			
			try {
				columns.add(new Column(colType, colName));
			} catch (SecurityException e) {
				if(LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(),
						"error when parsing column: " + colName +
						" with type: " + colType +
						" of entity: " + entityClass.getSimpleName());
				}
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				if(LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(),
						"error when parsing column: " + colName +
						" with type: " + colType +
						" of entity: " + entityClass.getSimpleName());
				}
				e.printStackTrace();
			}
		}
		
		//compute required buffer size from data
		int bufferSize = 0;
		
		// This first pass only sums byte sizes so the buffer can be allocated at its exact size.
		// Row 7,3,abc with columns int8, int4, text adds 4 + (4 + 3) = 11; a short row stops early
		// and fields past the last column are not counted.
		for(i = 0; i < numRecords; i++) {
			StringScanner scanner2 = new StringScanner(datarows[i], 0, ',');
			
			//skip id
			if(scanner2.hasNext()) {
				scanner2.skipNext();
				
				//the size of this entity in the buffer is the sum of the sizes of
				//all of its columns
				//get the rest of the columns' sizes
				int j = 1;
				do {
					if(!scanner2.hasNext()) {
						break;
					}
					bufferSize += columns.get(j).getSize(scanner2);
					j++;
				} while(j < columns.size());
			}
		}
		
		// Writes start at position 0 and advance it, and parseField records that position as each
		// row's offset.
		buffer = ByteBuffer.allocateDirect(bufferSize).
				order(ByteOrder.nativeOrder());
		
		List<Object> tmpObjects = new ArrayList<Object>();
		
		// The second pass writes each row in the same column order its size was counted in,
		// stopping at the last column.
		for(i = 0; i < numRecords; i++) {
			StringScanner scanner2 = new StringScanner(datarows[i], 0, ',');
			
			int j = 0;
			tmpObjects.clear();
			
			//parse each column
			while(scanner2.hasNext()) {
				parseField(j, scanner2, tmpObjects);
				j++;
				if(j >= columns.size()) {
					break;
				}
			}
		}
	}
	
	protected void parseField(int fieldNum, StringScanner scanner, List<Object> tmpObjects) {
		
		switch(fieldNum) {
		case 0: // id
			// Records the position before this row's other values are written, so the offset
			// points at its first non-id value.
			offsetMap.append(scanner.nextLong(), buffer.position());
			break;
		
		default:
			// Every other field is written by its column, which also advances the scanner by one
			// field.
			columns.get(fieldNum).writeToBuffer(scanner);
			break;
		}
	}
	
	/**
	 * Reads back what serialize wrote, in the same order: offsetMap through Java object
	 * serialization, then the facade and entity serialVersionUIDs, the column type and name pairs,
	 * the buffer size and the raw bytes. Either UID differing from the current one throws
	 * InvalidClassException before any column is read.
	 */
	public void deserialize(InputStream is) throws
			StreamCorruptedException,
			IOException,
			ClassNotFoundException,
			SecurityException,
			NoSuchMethodException,
			ClassCastException,
			InvalidClassException,
			InstantiationException,
			IllegalAccessException {
		
		//read offset map
		ObjectInputStream ois = new ObjectInputStream(is);
		offsetMap = (LongSparseArray<Integer>)ois.readObject();
		
		//read buffer data
		DataInputStream dis = new DataInputStream(is);
		
		//read serialVersionUID for this class
		Entity entity = entityClass.newInstance();
		long readFacade = dis.readLong();
		long readEntity = dis.readLong();
		
		if(getSerialVersionUID() != readFacade) {
			throw new InvalidClassException(
					"serialVersionUID of " +
					getClass().getSimpleName() +
					" changed from " +
					readFacade + " to " + getSerialVersionUID());
		}
		if(entity.getSerialVersionUID() != readEntity) {
			throw new InvalidClassException(
					"serialVersionUID of " +
					entityClass.getSimpleName() +
					" changed from " +
					readEntity + " to " + entity.getSerialVersionUID());
		}
		
		int columnsSize = dis.readInt();
		for(int i = 0; i < columnsSize; i++) {
			// Type is read before name, matching the order serialize writes them and the Column
			// constructor takes them; setters are looked up again on the current entity class.
			columns.add(new Column(dis.readUTF(), dis.readUTF()));
		}
		
		//read serialized buffer
		int bufferSize = dis.readInt();
		buffer = ByteBuffer.allocateDirect(bufferSize).
				order(ByteOrder.nativeOrder());
		
		// read may return fewer bytes than asked, so copying repeats in chunks of at most 32768
		// until the buffer is full.
		while(buffer.position() < bufferSize) {
			int readSize = Math.min(bufferSize - buffer.position(), TMP_BUFFER_SIZE);
			readSize = dis.read(tmpBuffer, 0, readSize);
			buffer.put(tmpBuffer, 0, readSize);
		}
	}
	
	public void serialize(OutputStream os) throws IOException, InstantiationException, IllegalAccessException {
		//serialize offset map
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(offsetMap);
		
		//serialize buffer
		DataOutputStream dos = new DataOutputStream(os);
		
		//write serialVersionUID for this class
		Entity entity = entityClass.newInstance();
		dos.writeLong(getSerialVersionUID());
		dos.writeLong(entity.getSerialVersionUID());
		
		dos.writeInt(columns.size());
		for(Column column : columns) {
			dos.writeUTF(column.type);
			dos.writeUTF(column.name);
		}
		
		//write serialized buffer
		if(buffer != null) {
			// Holds the entityMap lock because rewind and the chunked get move the same position
			// getEntity relies on.
			synchronized (entityMap) {
				int bufferSize = buffer.capacity();
				buffer.rewind();
				dos.writeInt(bufferSize);
				while(buffer.position() < bufferSize) {
					int writeSize = Math.min(bufferSize - buffer.position(), TMP_BUFFER_SIZE);
					buffer.get(tmpBuffer, 0, writeSize);
					dos.write(tmpBuffer, 0, writeSize);
				}
			}
		}
	}
	
	/**
	 * Stored with each serialized facade and compared on deserialize, so a changed value rejects
	 * earlier data.
	 */
	public abstract long getSerialVersionUID();
	
	/**
	 * Maps a column's database type to a Java type and finds the public entity setter taking it.
	 * An unknown type or a missing setter leaves typeClass null, so the column counts, writes and
	 * reads no bytes. timestamp maps to Date, which none of getSize, writeToBuffer or
	 * readFromBuffer handle, so it takes no bytes either.
	 */
	public final class Column {
		String type;
		String name;
		
		private Class<?> typeClass;
		private Method setter;
		
		public Column(String type, String name) throws SecurityException, NoSuchMethodException {
			this.type = type;
			this.name = name;
			
			if(this.type.equals("int8")) {
				typeClass = long.class;
			}
			else if(this.type.equals("int4")) {
				typeClass = int.class;
			}
			else if(this.type.equals("text")) {
				typeClass = String.class;
			}
			else if(this.type.equals("float8")) {
				typeClass = double.class;
			}
			else if(this.type.equals("float4")) {
				typeClass = float.class;
			}
			else if(this.type.equals("timestamp")) {
				typeClass = Date.class;
			}
			else if(this.type.equals("time")) {
				typeClass = String.class;
			}
			else {
				typeClass = null;
			}
			
			// Column maxHp looks up setMaxHp with the mapped parameter type.
			String methodName = "set" + this.name.substring(0,1).toUpperCase() + this.name.substring(1);
			if(typeClass != null) {
				try {
					setter = entityClass.getMethod(methodName, typeClass);
				} catch (NoSuchMethodException e) {
					//no matching setter: the column keeps its place but takes no
					//space in the buffer
					typeClass = null;
				}
			}
		}
		
		/**
		 * Read from buffer into the provided entity
		 * @param entity the entity to set the values in
		 * @throws IllegalArgumentException
		 * @throws IllegalAccessException
		 * @throws InvocationTargetException
		 */
		public void readFromBuffer(Entity entity) throws
				IllegalArgumentException,
				IllegalAccessException,
				InvocationTargetException {
			
			// Reads the same widths getSize counted, so the buffer must already sit at this
			// column's bytes.
			if(setter != null) {
				if(typeClass == int.class) {
					setter.invoke(entity, buffer.getInt());
				}
				else if(typeClass == long.class) {
					setter.invoke(entity, buffer.getLong());
				}
				else if(typeClass == String.class) {
					// Text is decoded with the platform default charset, as writeToBuffer encoded
					// it; a length of 0 gives an empty string.
					int byteLen = buffer.getInt();
					byte[] bytes = new byte[byteLen];
					if(bytes.length <= 0) {
						setter.invoke(entity, "");
					}
					else {
						buffer.get(bytes);
						setter.invoke(entity, new String(bytes));
					}
				}
				else if(typeClass == double.class) {
					setter.invoke(entity, buffer.getDouble());
				}
				else if(typeClass == float.class) {
					setter.invoke(entity, buffer.getFloat());
				}
			}
		}
		
		/**
		 * Get the size of the value as it will be when its stored in a buffer
		 * @param scanner the scanner positioned at the value
		 * @return the number of bytes the value takes in the buffer
		 */
		public int getSize(StringScanner scanner) {
			int size = 0;
			// The field is consumed even when the size is 0, keeping the scanner on the next
			// column.
			String text = scanner.next();
			
			if(typeClass == int.class) {
				size = 4;
			}
			else if(typeClass == long.class) {
				size = 8;
			}
			else if(typeClass == String.class) {
				// Counts encoded bytes, not characters; abc gives 4 + 3 = 7.
				size = 4 + text.getBytes().length;
			}
			else if(typeClass == double.class) {
				size = 8;
			}
			else if(typeClass == float.class) {
				size = 4;
			}
			
			return size;
		}
		
		/**
		 * Parse the value into a primitive or an object, then write it to
		 * the buffer.
		 * @param scanner the scanner positioned at the value
		 * @return the parsed value, or null for unsupported types
		 */
		public Object writeToBuffer(StringScanner scanner) {
			Object value = null;
			// Empty numeric fields are stored as 0; for text the length goes first and the byte
			// array is returned.
			String text = scanner.next();
			
			if(typeClass == int.class) {
				int i = 0;
				if(text != null && text.length() > 0) {
					i = Integer.parseInt(text);
				}
				buffer.putInt(i);
				value = i;
			}
			else if(typeClass == long.class) {
				long l = 0;
				if(text != null && text.length() > 0) {
					l = Long.parseLong(text);
				}
				buffer.putLong(l);
				value = l;
			}
			else if(typeClass == String.class) {
				byte[] b = text.getBytes();
				buffer.putInt(b.length);
				if(b.length > 0) {
					buffer.put(b);
				}
				value = b;
			}
			else if(typeClass == double.class) {
				double d = 0;
				if(text != null && text.length() > 0) {
					d = Double.parseDouble(text);
				}
				buffer.putDouble(d);
				value = d;
			}
			else if(typeClass == float.class) {
				float f = 0;
				if(text != null && text.length() > 0) {
					f = Float.parseFloat(text);
				}
				buffer.putFloat(f);
				value = f;
			}
			
			return value;
		}
	}
}
