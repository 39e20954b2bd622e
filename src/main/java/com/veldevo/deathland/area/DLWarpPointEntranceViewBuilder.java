/*
 * Builds the view for a warp point entrance by choosing a system model from the given type and
 * placing the view at the given position.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.Vector3F;

public class DLWarpPointEntranceViewBuilder implements AreaView.WarpPointEntranceViewBuilder
{
	public PreparableView createWarpPointEntranceView( Vector3F position, int type )
	{
		// The int type is parsed into a SystemModel, and the resource manager returns the matching
		// view for the warp point to wrap.
		WarpPointView wpView = new WarpPointView(
				SystemResourceManager.get().getView( SystemModel.parse( type ) ) );

		wpView.setPosition( position );

		return wpView;

	}

}
