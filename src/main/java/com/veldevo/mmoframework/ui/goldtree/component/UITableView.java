/*
 * Scrollable, non-closable window that lists selectable items vertically inside an inner panel
 * created in the constructor. Items reach that panel through addItem and setItem, or as children
 * added to the window, which onChildAdded moves into the panel. Any item that is not a
 * SelectableComponent is rejected with an exception. The panel is attached when XML properties are
 * applied and is loaded before the window itself. A TableTouchListener is installed on load, and
 * onSelectedItem forwards a chosen item to the top UI as an action.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

/**
 * UITableViewのテーブルの情報
 */
public class UITableView extends UIDynamicWindow
{
	protected UIPanel parentPanel;

	public UIComponent getItemByName(String childName)
	{
        // Returns the first item whose name matches, or null. Each item's name must be non-null,
        // since equals is called on it.
        for (UIComponent component : parentPanel.getChilds()) {
            if (component.name.equals(childName)) {
                return component;
            }
        }
        return null;
	}

	@Override
	protected void onDraw()
	{
		//do nothing
	}

	@Override
	public void onChildAdded(UIComponent child)
	{
		// Children added directly to the window are taken back out and moved into the list panel,
		// so items never sit beside the panel.
		this.removeChild(child);

		if (isInterfaceIncluded(child))
		{
			parentPanel.addSubUI(child);
		} else
		{
			throw new RuntimeException(this.name + ": addItem() item must include \"SelectableComponent\". ");
		}
	}

	@Override
	public void load()
	{
		// The panel is loaded first, and the touch listener is installed only after the window
		// itself has loaded.
		this.parentPanel.load();
		super.load();
		this.setTouchListener(new TableTouchListener(this));
	}

	public void clearItems()
	{
		// Empties the panel's child list directly rather than going through removeChild.
		this.parentPanel.getChilds().clear();
	}

	public UITableView()
	{
		super();
		// A vertical list with no gap. The panel fills the window's width, grows with its content
		// and is shifted 30 to the right.
		ListLayout ll = new ListLayout();
		ll.orientation = Orientation.VERTICAL;
		ll.padding = 0;

		parentPanel = new UIPanel();
		parentPanel.name = "ListPanel";
		parentPanel.widthType = "fill_parent";
		parentPanel.heightType = "wrap_content";
		parentPanel.offsetX = 30;
		parentPanel.gravity = Gravity.NORTHWEST;
		parentPanel.setContentLayout(ll);


		this.scrollable = true;
		this.closable = false;
	}

	public void addItem(UIComponent item)
	{
		if (isInterfaceIncluded(item))
		{
			parentPanel.addSubUI(item);
		} else
		{
			throw new RuntimeException(this.name + ": addItem() item must include \"SelectableComponent\". ");
		}
	}

	public void setItem(int index, UIComponent item)
	{
		if (isInterfaceIncluded(item))
		{
			parentPanel.setSubUI(index, item);
		} else
		{
			throw new RuntimeException(this.name + ": addItem() item must include \"SelectableComponent\". ");
		}
	}

	public void removeItem(UIComponent item)
	{
		parentPanel.removeChild(item);
	}

	public void removeItem(String name)
	{
		parentPanel.removeChild(name);
	}

	public List<UIComponent> getItems()
	{
		return parentPanel.getChilds();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		super.onXmlPropertiesSet(parser);

		this.addSubUI(parentPanel);
		parentPanel.notifyOnXmlPropertiesSet(parser);
	}

	protected boolean isInterfaceIncluded(Object obj)
	{
		boolean result = obj instanceof SelectableComponent;

		// getInterfaces lists only interfaces the object's own class declares. Interfaces from
		// a superclass or super-interface are covered by the instanceof check above.
		Class<?>[] interfases = obj.getClass().getInterfaces();
		for (Class<?> c : interfases)
		{
			if(c==SelectableComponent.class)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public void onSelectedItem(int index, UIComponent component)
	{
		if (LogUtil.isEnable())
			LogUtil.logv("UITableView","UITableView#onSelectedItem("+index+")");
		this.getTopUI().performAction(component);
	}

	public void resetItemStatus()
	{
		// Every item must be a UISelectableButton, since each one is cast without a check.
		for(UIComponent item : getItems())
		{
			((UISelectableButton) item).clearButtonStatus();
		}
	}
}
