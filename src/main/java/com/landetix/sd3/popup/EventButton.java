/*
 * A Widget whose visibility, enabled state, text, progress and target follow event conditions held
 * in the shared EventManager.conditions map, keyed by int id. refresh walks this button's
 * EventReward list in order. Each reward's type picks an action, and its value and count fields
 * are used as condition keys. After the loop, refresh calls applyEvent with the event manager's
 * selected index. applyEvent only acts for the lightning merchant event, where it moves one button
 * to another's place. Other buttons are found in GameView.eventManager.groups through
 * "group:button" pairs, so those groups must be loaded before refresh runs.
 */
package com.landetix.sd3.popup;

import com.landetix.graphics.Widget;
import com.landetix.text.GameView;
import com.landetix.sd3.popup.EventManager.CompareOp;
import com.landetix.sd3.popup.EventManager.EventAction;
import com.landetix.sd3.popup.EventManager.EventCondition;
import com.landetix.sd3.popup.EventManager.EventReward;
import com.landetix.sd3.popup.EventManager.EventType;
import com.landetix.sd3.popup.EventManager.ValueType;
import java.util.Vector;

public class EventButton extends Widget
{
	/**
	 * Each id is a key into EventManager.conditions. Ids skip numbers, so use getId rather than
	 * ordinal().
	 */
	public enum EventKey
	{
		RUBY_EVENT_USE_MILEGE( 1 ),
		RUBY_EVENT_USE_COMPLETE_01( 3 ),
		RUBY_EVENT_USE_COMPLETE_02( 12 ),
		RUBY_EVENT_USE_COMPLETE_03( 13 ),
		RUBY_EVENT_USE_COMPLETE_04( 14 ),
		RUBY_EVENT_USE_COMPLETE_05( 15 ),
		RUBY_EVENT_USE_COMPLETE_06( 16 ),
		RUBY_EVENT_USE_COMPLETE_07( 17 ),
		RUBY_EVENT_USE_COMPLETE_08( 18 ),
		RUBY_EVENT_USE_COMPLETE_09( 20 ),
		
		LIGHTNING_EVENT_CURRENT( 112 ),
		LIGHTNING_EVENT_DATA_LIST( 113 ),
		LIGHTNING_EVENT_DATA_SELICON( 114 ),
		
		LEVEL_PACKAGE_MY_LEVEL( 200 ),
		LEVEL_PACKAGE_COMPLETE_01( 210 ),
		LEVEL_PACKAGE_COMPLETE_02( 211 ),
		LEVEL_PACKAGE_COMPLETE_03( 212 ),
		LEVEL_PACKAGE_COMPLETE_04( 213 ),
		LEVEL_PACKAGE_COMPLETE_05( 214 ),
		LEVEL_PACKAGE_COMPLETE_06( 215 ),
		LEVEL_PACKAGE_COMPLETE_11( 218 ),
		LEVEL_PACKAGE_COMPLETE_12( 219 ),
		LEVEL_PACKAGE_COMPLETE_13( 220 ),
		LEVEL_PACKAGE_COMPLETE_14( 221 ),
		LEVEL_PACKAGE_COMPLETE_15( 222 ),
		LEVEL_PACKAGE_COMPLETE_16( 223 ),
		LEVEL_PACKAGE_IS_BUY( 226 ),
		LEVEL_PACKAGE_IS_BUY_TARGET( 227 ),
		
		BILLING_EVENT_MILEGE( 300 ),
		BILLING_EVENT_COMPLETE_01( 302 ),
		BILLING_EVENT_COMPLETE_02( 311 ),
		BILLING_EVENT_COMPLETE_03( 312 ),
		BILLING_EVENT_COMPLETE_04( 313 ),
		BILLING_EVENT_COMPLETE_05( 314 ),
		BILLING_EVENT_COMPLETE_06( 315 ),
		BILLING_EVENT_COMPLETE_07( 316 ),
		BILLING_EVENT_COMPLETE_08( 317 ),
		BILLING_EVENT_COMPLETE_09( 320 ),
		
		DAILY_BOX_EVENT_COMPLETE( 500 ),
		
		LEVEL_PACKAGE_EVENT_COMPLETE_01( 606 ),
		LEVEL_PACKAGE_EVENT_COMPLETE_02( 609 ),
		LEVEL_PACKAGE_EVENT_COMPLETE_03( 610 ),
		LEVEL_PACKAGE_EVENT_COMPLETE_04( 611 ),
		LEVEL_PACKAGE_EVENT_COMPLETE_05( 612 ),
		
		DOUBLE_EVENT_COMPLETE_01( 700 ),
		DOUBLE_EVENT_COMPLETE_02( 702 ),
		
		USER_PACKAGE_EVENT_COMPLETE_01( 400 ),
		USER_PACKAGE_EVENT_COMPLETE_02( 402 ),
		
		CBT_EVENT(800),
		;
		
		public final int id;
		
		EventKey( final int id )
		{
			this.id = id;
		}
		
		public int getId()
		{
			return this.id;
		}
		
		public EventCondition getEventData()
		{
			// Returns null for an id the map lacks, while getDataList looks the id up directly and
			// expects it to be present.
			if( EventManager.conditions.containsKey( this.id ) )
			{
				return EventManager.conditions.get( this.id );
			}
			return null;
		}
		
		public Object[] getDataList()
		{
			// The key is a comma list of ints, e.g. "5,7,9" gives {5, 7, 9}, and a null key gives
			// null; the array is created as Integer[], which lets applyEvent cast it back.
			if( EventManager.conditions.get( this.getId() ).key != null )
			{
				String[] values = EventManager.conditions.get( this.getId() ).key.split( "," );
				Integer[] data = new Integer[values.length];
				int index = 0;
				for( String value : values )
				{
					data[index] = Integer.parseInt( value );
					index += 1;
				}
				return data;
			}
			return null;
		}
	}
	
	/**
	 * A "group:button" string that the ACTION_EVENT case resolves into target through parseTarget.
	 */
	public String eventKey;
	public EventButton target;
	/**
	 * Processed in order by refresh: each reward's type selects an EventAction, and its value and
	 * count fields are keys into EventManager.conditions.
	 */
	public Vector<EventReward> conditions;
	/**
	 * Ratio of two condition values, kept within 0 to 1 by updateProgress.
	 */
	public float progress;

	public int layer, atlasId, actionType, priority;
	public byte flags;

	/**
	 * The positional constructor below doesn't create this list, so it must be assigned before
	 * refresh runs on such a button.
	 */
	public EventButton()
	{
		conditions = new Vector<EventReward>();
	}

	/**
	 * Stores the BUTTON element code in fontSize, which the BIND case in refresh reads back as an
	 * ElementType.
	 */
	public EventButton( final int x, final int y, final int width, final int height, final int actionId )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.actionType = ButtonAction.NormalButton.getMask();
		this.fontSize = ElementType.BUTTON.getCode();
		this.actionId = actionId;
	}

	public void refresh()
	{
		// Set when an optional visibility condition fails; the loop then stops after the current
		// reward, so later rewards can't change the fallback visibility.
		boolean doBreak = false;
		for( EventReward eventReward : conditions )
		{
			switch( EventAction.values()[eventReward.type] )
			{
			case PROGRESS:
				// Progress is the condition at value divided by the condition at count.
				updateProgress( EventManager.conditions.get( eventReward.value ), EventManager.conditions.get( eventReward.count ) );
				break;
			case TARGET_VISIBLE:
				// The button is shown when the value condition compares true against the count
				// condition, and hidden otherwise.
				if( checkCondition( EventManager.conditions.get( eventReward.value ), EventManager.conditions.get( eventReward.count ) ) )
				{
					this.visible = true;
				}
				else
				{
					this.visible = false;
					if( EventManager.conditions.get( eventReward.value ).optional )
					{
						doBreak = true;
					}
				}
				break;
			case TARGET_UNVISIBLE:
				if( checkCondition( EventManager.conditions.get( eventReward.value ), EventManager.conditions.get( eventReward.count ) ) )
				{
					this.visible = false;
				}
				else
				{
					this.visible = true;
					if( EventManager.conditions.get( eventReward.value ).optional )
					{
						doBreak = true;
					}
				}
				break;
			case BUTTON_ENABLE:
				// The enabled state comes straight from the value condition's flag.
				this.enabled = EventManager.conditions.get( eventReward.value ).isFlag();
				break;
			case BIND:
				// BIND only writes text for TEXT elements; fontSize holds the element code here,
				// not a size.
				switch( ElementType.values()[this.fontSize] )
				{
				case TEXT:
					EventCondition cond = EventManager.conditions.get( eventReward.value );
					// INT conditions show their value as decimal text and STRING conditions show
					// their key; other types leave text unchanged.
					switch( ValueType.values()[cond.getType()] )
					{
					case INT:
						this.text = Integer.toString( cond.getValue() );
						break;
					case STRING:
						this.text = cond.key;
						break;
					default:
						break;
					}
					break;
				default:
				}
				break;
			case ACTION_EVENT:
				// eventKey is resolved again on every refresh, so it must hold a "group:button"
				// pair.
				target = parseTarget( eventKey );
				break;
			}
			if( doBreak )
			{
				break;
			}
		}
		// Runs even when the loop stopped early.
		applyEvent( GameView.eventManager.selectedIndex );
	}

	public void applyEvent( int eventId )
	{
		EventType eventType = EventType.fromId( eventId );
		// Unknown ids give null, and nothing happens.
		if( eventType == null )
		{
			return;
		}
		switch( eventType )
		{
		case LIGHTNING_MERCHANT:
			//修改目标按钮位置
			if( conditions.size() > 0 )
			{
				for( EventReward eventReward : conditions )
				{
					EventCondition cond = EventManager.conditions.get( eventReward.value );
					if( cond != null )
					{
						// Only the reward that points at LIGHTNING_EVENT_DATA_SELICON is used; its
						// key is a comma list of group:button pairs, and only lists with more than
						// 12 pairs are handled.
						if( eventReward.value == EventKey.LIGHTNING_EVENT_DATA_SELICON.getId() )
						{
							String[] ids = cond.key.split( "," );
							if( ids.length > 12 )
							{
								// The first pair names the button that moves.
								String[] coords = ids[0].split( ":" );
								int groupId = Integer.parseInt( coords[0] );
								int buttonId = Integer.parseInt( coords[1] );
								EventButton target = GameView.eventManager.groups.get( groupId ).items.get( buttonId );

								Integer[] dataList = (Integer[])EventKey.LIGHTNING_EVENT_DATA_LIST.getDataList();
								if( dataList != null )
								{
									// dataIndex is the current value minus the value of the
									// condition named by the first data list entry, plus one: 7
									// and 5 give 3, so pair 3 gives up its position.
									int dataIndex = EventKey.LIGHTNING_EVENT_CURRENT.getEventData().getValue() - EventManager.conditions.get( dataList[0] ).getValue() + 1;
									
									// Among pairs 1 onward, the chosen pair is disabled and all
									// others are enabled; if dataIndex is outside 1 to length - 1,
									// nothing moves and every pair is enabled.
									for( int i = 1; i < ids.length; i++ )
									{
										if( dataIndex == (int)i )
										{
											String[] temps = ids[dataIndex].split( ":" );
											groupId = Integer.parseInt( temps[0] );
											buttonId = Integer.parseInt( temps[1] );
											EventButton target2 = GameView.eventManager.groups.get( groupId ).items.get( buttonId );
								
											target.x = target2.x;
											target.y = target2.y;
											target2.enabled = false;
										}
										else
										{
											String[] temps = ids[i].split( ":" );
											groupId = Integer.parseInt( temps[0] );
											buttonId = Integer.parseInt( temps[1] );
											EventButton target2 = GameView.eventManager.groups.get( groupId ).items.get( buttonId );
								
											target2.enabled = true;
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean checkCondition( EventCondition source, EventCondition target )
	{
		boolean flag = false;
		// Only INT conditions are compared; any other type, or an unlisted operator, yields false.
		// The operator comes from source, which is the left side: FLAG_ABOVE with 5 and 3 is true.
		switch( ValueType.values()[source.getType()] )
		{
		case INT:
			switch( CompareOp.values()[source.compareOp] )
			{
			case FLAG_EQUAL:
				if( source.getValue() == target.getValue() )
				{
					flag = true;
				}
				break;
			case FLAG_DIFF:
				if( source.getValue() != target.getValue() )
				{
					flag = true;
				}
				break;
			// ABOVE and BELOW include equality, while GREATER_THEN and LESS_THEN don't.
			case FLAG_ABOVE:
				if( source.getValue() >= target.getValue() )
				{
					flag = true;
				}
				break;
			case FLAG_BELOW:
				if( source.getValue() <= target.getValue() )
				{
					flag = true;
				}
				break;
			case FLAG_GREATER_THEN:
				if( source.getValue() > target.getValue() )
				{
					flag = true;
				}
				break;
			case FLAG_LESS_THEN:
				if( source.getValue() < target.getValue() )
				{
					flag = true;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return flag;
	}

	public void updateProgress( EventCondition source, EventCondition target )
	{
		// Float division: 3 of 4 gives 0.75, 6 of 4 is clamped to 1, and negative ratios become 0.
		this.progress = (float)source.getValue() / (float)target.getValue();
		if( progress > 1.0f )
		{
			progress = 1.0f;
		}
		if( progress < 0.0f )
		{
			progress = 0.0f;
		}
	}

	public static EventButton parseTarget( String targetString )
	{
		EventButton target = null;
		// Expects "group:button": for example, "2:5" returns item 5 of group 2.
		String[] coords = targetString.split( ":" );
		int groupId = Integer.parseInt( coords[0] );
		int buttonId = Integer.parseInt( coords[1] );
		if( coords.length > 1 )
		{
			target = GameView.eventManager.groups.get( groupId ).items.get( buttonId );
		}
		return target;
	}
}
