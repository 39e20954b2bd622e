/*
 * Draws an area object's mesh along with its animation set and an ordered list of effect sets.
 * onPrepare calls use on these and onDisprepare calls release on them. onUpdate can snap the
 * object onto the area's collision floor once. The index-based applyAnimEffect,
 * applyAnimEffectWithOption and removeAnimEffect all resolve their effect set through
 * getEffectSet, which logs and returns null for an out-of-range index. Effect sets added by master
 * id are built through EffectBuilder and used at once. A set passed in directly is only appended.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DLAreaObjectView extends SimpleBaseMeshView
{
	private AnimationSet animationSet;
	/**
	 * The constructor replaces this initial list with the caller's list by reference.
	 * onDisprepare's clear therefore empties the caller's list as well, and tripEffectList's cast
	 * holds only when the caller passed an ArrayList.
	 */
	private List<EffectSet> effects = new ArrayList<EffectSet>();
	private boolean stickToFloor;
	/**
	 * Becomes true only after a non-null collision has supplied a height, so onUpdate keeps
	 * retrying each frame until the area's collision exists.
	 */
	private boolean floorCalculated;

	public DLAreaObjectView( BaseMesh model, RenderSettings rs, AnimationSet as, List<EffectSet> effects,
			boolean stickToFloor )
	{
		super( model, rs );

		this.floorCalculated = false;
		this.animationSet = as;
		this.effects = effects;

		this.stickToFloor = stickToFloor;
	}

	public AnimationSet getAnimationSet()
	{
		return this.animationSet;
	}

	public void setAnimation( Animation animation, Animation.ANIM_TYPE playMode )
	{
		if( animation != null )
		{
			// Rewinding before play makes the animation start from its beginning instead of where
			// it last stopped.
			animation.rewind();
			animation.play( playMode );
		}

		// A null animation skips rewind and play but is still handed to the render settings.
		this.getRenderSettings().setAnimation( animation );
	}

	@Override
	public void onPrepare()
	{
		super.onPrepare();
		// animationSet must be non-null here and in onDisprepare, or these calls throw.
		animationSet.use();
		EffectSet effect;

		for( int i = 0; i < effects.size(); i++ )
		{
			effect = effects.get( i );
			effect.use();
		}
	}

	@Override
	public void onDisprepare()
	{
		super.onDisprepare();
		animationSet.release();
		EffectSet effect;

		for( int i = 0; i < effects.size(); i++ )
		{
			effect = effects.get( i );
			effect.release();
		}

		// Clearing after release keeps a later onPrepare from using released sets, so effects have
		// to be added again after a disprepare.
		effects.clear();
	}

	@Override
	public void onUpdate()
	{
		super.onUpdate();
		if( stickToFloor && !floorCalculated )
		{
			// The chain assumes a current world and area with a content view; only a null
			// collision is tolerated.
			AreaCollision collision = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView()
					.getAreaCollision();

			if( collision != null )
			{
				// The height is sampled at the object's x and z with y passed as 0, and only the y
				// coordinate is then replaced.
				float floor_y = collision.getHeight( getPosition().getX(), 0, getPosition().getZ() );
				setPosition( getPosition().getX(), floor_y, getPosition().getZ() );

				floorCalculated = true;
			}
		}
	}

	/**
	 * Works only with the first effect set. If that set returns new render settings, they replace
	 * this view's renderSettings field; a null result keeps the current ones.
	 */
	public void applyAnimEffect( EffectSet.EffectTiming timing )
	{
		//TODO 一時対処法：エフェクトが１つの場合
		if( effects.size() > 0 )
		{
			EffectSet effect = effects.get( 0 );
			RenderSettings newRs = effect.applyAnimEffect( getMesh(), timing );

			if( newRs != null )
			{
				renderSettings = newRs;
			}
		}
	}

	/**
	 * An out-of-range effectIndex is logged twice, once inside getEffectSet and again here with
	 * the extraId.
	 */
	public void applyAnimEffect( Unit unit, EffectSet.EffectTiming timing, int effectIndex, int extraId )
	{
		EffectSet effectSet = getEffectSet( effectIndex );

		if( effectSet != null )
		{
			effectSet.applyAnimEffect( unit, timing, extraId );
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "not found effect set/effectIndex=" + effectIndex
						+ "/extraId=" + extraId );
			}
		}
	}

	/**
	 * Same lookup as applyAnimEffect, but it also forwards the frame time and elapsed time to the
	 * effect set.
	 */
	public void applyAnimEffectWithOption( Unit unit, EffectSet.EffectTiming timing, int effectIndex, int extraId,
			int frameTime, int elapseTime )
	{
		EffectSet effectSet = getEffectSet( effectIndex );

		if( effectSet != null )
		{
			effectSet.applyAnimEffectWithOption( unit, timing, extraId, frameTime, elapseTime );
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "not found effect set/effectIndex=" + effectIndex
						+ "/extraId=" + extraId );
			}
		}
	}

	/**
	 * Removes the effect registered under handlerName from the set at effectIndex, if that index
	 * exists.
	 */
	public void removeAnimEffect( EffectSet.EffectTiming timing, int effectIndex, int extraId, String handlerName )
	{
		EffectSet effectSet = getEffectSet( effectIndex );

		if( effectSet != null )
		{
			effectSet.removeAnimEffect( timing, extraId, handlerName );
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "not found effect set/effectIndex=" + effectIndex
						+ "/extraId=" + extraId + "/key=" + handlerName );
			}
		}
	}

	//複数のエフェクトIDを追加したい場合
	public void addEffectSet( long[] effectMasterIds )
	{
		EffectSet effectSet;
		// Ids whose set cannot be built are logged and skipped, so list indexes stop matching
		// array positions. For example, with an empty list and ids {A, B, C} where B fails, A
		// lands at index 0 and C at index 1.
		for( int i = 0; i < effectMasterIds.length; i++ )
		{
			// The cast requires the current world to be a WorldOne. The combat-map flag, -1 and 0
			// are the same arguments the single-id overload passes.
			effectSet = EffectBuilder.get().createEffectSetForSkill(
					( ( WorldOne ) WorldManager.get().getCurrentWorld() ).isCurrentAreaCombatMap(), effectMasterIds[i],
					-1, 0 );

			if( effectSet != null )
			{
				effectSet.use();
				effects.add( effectSet );
			}
			else
			{
				if( LogUtil.isEnable() )
				{
					LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "error: addEffectSet()/effectSet=" + effectSet
							+ "/effectMasterId=" + effectMasterIds[i] );
				}
			}
		}
	}

	//1つのエフェクトIDを追加したい場合
	public void addEffectSet( long effectMasterId )
	{
		// Same creation path as the array overload, for a single id.
		EffectSet effectSet = EffectBuilder.get().createEffectSetForSkill(
				( ( WorldOne ) WorldManager.get().getCurrentWorld() ).isCurrentAreaCombatMap(), effectMasterId, -1, 0 );
		if( effectSet != null )
		{
			effectSet.use();
			effects.add( effectSet );
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "error: addEffectSet()/effectSet=" + effectSet
						+ "/effectMasterId=" + effectMasterId );
			}
		}
	}

	//エフェクトをセットで追加したい場合
	public void addEffectSet( EffectSet effectSet )
	{
		// Unlike the id overloads, this one does not call use, and it drops a set that contains()
		// already finds in the list.
		if( effectSet != null )
		{
			if( !effects.contains( effectSet ) )
			{
				effects.add( effectSet );
			}
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "error: addEffectSet()/effect==null" );
			}
		}
	}

	/**
	 * Releases unused capacity. The cast throws ClassCastException if the list handed to the
	 * constructor is not an ArrayList.
	 */
	public void tripEffectList()
	{
		( ( ArrayList<EffectSet> ) effects ).trimToSize();
	}

	public EffectSet getEffectSet( int index )
	{
		if( LogUtil.isEnable() )
		{
			LogUtil.logi( DLAreaObjectView.class.getSimpleName(), "getEffectSet/size()=" + effects.size() );
		}

		EffectSet effectSet = null;

		// Valid indexes are 0 to size−1. With two sets, index 2 or −1 yields null.
		if( index >= 0 && index < effects.size() )
		{
			effectSet = effects.get( index );
		}
		else
		{
			if( LogUtil.isEnable() )
			{
				LogUtil.loge( DLAreaObjectView.class.getSimpleName(), "not found!!/getEffectSet/index=" + index );
			}
		}

		return effectSet;
	}
}
