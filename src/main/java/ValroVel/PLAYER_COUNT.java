/*
 * Pairs an integer id with an integer count; the no-argument constructor sets both to zero.
 */
package ValroVel;

/**
 * 玩家信息
 */
public class PLAYER_COUNT {
    public int id;		//!< id
    public int count;		//!< 個数

    public PLAYER_COUNT ()
    {
        id = 0;
        count = 0;
    }

    public PLAYER_COUNT (int _id, int _count)
    {
        id = _id;
        count = _count;
    }

}
