/*
 * Groups an array of key-value pairs under one string key plus an integer; init resets all three.
 */
package ValroVel;

/**
  * 主键， 主数据
*/
public class KEY_VALUES extends Object
{
	public String key;				//!< キー
	public KEY_VALUE [] kvsDatas;	//!< 値
    public int to_id;

	public KEY_VALUES()
	{
		init();
	}

	public void init()
	{
		kvsDatas = null;
		key = "";
		to_id = 0;
	}

}
