package com.landetix.text;

/**
 * One entry of the gift box (UnitRoster.allFormations, UnitRoster.playerFormations): what the
 * server sent, who sent it and how long it stays. ServerResponseHandler fills it, the popup's gift
 * list (screen 4) draws it, ServerRequests.sendChapterClear claims it by its key, and GameTimer
 * counts its time down.
 */
public class FormationData {
    /** The entry's key on the server; a claim sends it back. */
    public long formationName;
    /** User id of the sender; a negative id has no picture. */
    public long ownerId;
    /** Kind of the gift (6 is a unit, whose code is itemIndex); NetConfig.itemNameKeys names it. */
    public int formationType;
    /** Amount of the gift. */
    public int unitLevel;
    /** Title shown on the entry. */
    public String unitName;
    /** Milliseconds left before the entry expires. */
    public long remainTime;
    /** Index of the sender in UnitRoster.allUnits, negative when not a friend. */
    public int rowIndex;
    /** Set once the entry is claimed; the list then drops it. */
    public boolean checked;
    /** The unit code of a unit gift: table * 1000 + entry. */
    public int itemIndex;
}
