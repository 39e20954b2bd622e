/*
 * Pairs one string key with one string value; the no-argument constructor makes both empty.
 */
package ValroVel;

/**
  * 主主键， 主数据
*/
public class KEY_VALUE
{
	public String key;			//!< キー
	public String value;		//!< 値

	public KEY_VALUE ()
	{
		key = new String ("");
		value = new String ("");
	}
	
	public KEY_VALUE (String _key, String _value)
	{
		key = _key;
		value = _value;
	}
}
