/*
 * Reads the game's binary data files at startup and unpacks them into static tables on GameView,
 * plus a set of popup buffers. The constructor drives the load in a fixed order, because later
 * steps size arrays from counts that earlier loaders set: areaCount before loadGeneralInfo,
 * petCount from loadMaps before the player arrays, unitsPerArea before luckValue. Each file comes
 * through readFile, from the assets when debugging is enabled and from internal file storage
 * otherwise. Most loaders walk the byte array with a running offset, reading 4-byte ints with
 * GameUtils.readInt and strings as a length followed by that many bytes, so every read must match
 * the file layout or every later field shifts.
 */
package com.landetix.text;

import android.content.Context;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.FrameBox;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.sd3.battle.PetSlot;
import com.landetix.sd3.model.Block;
import com.landetix.sd3.model.ByteRecord;
import com.landetix.sd3.model.EntryGroup;
import com.landetix.sd3.model.Message2;
import com.landetix.sd3.model.NpcEntry;
import com.landetix.sd3.model.Record;
import com.landetix.sd3.model.Rect2;
import com.landetix.sd3.model.Stage;
import com.landetix.sd3.popup.EventManager;
import com.landetix.sd3.popup.LineChecker;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.StageBuffer;
import com.landetix.sd3.popup.StageLookup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads all game data from APK assets or internal storage.
 */
public class GameLoader {
    /**
     * The GameView handed to the constructor; it is passed on to the EventManager created during
     * loading.
     */
    GameView state;
    /**
     * Taken from the static GameView.activity, so that activity must be set before a GameLoader is
     * built; every asset and file read goes through it.
     */
    Context context;

    /**
     * Does all loading inside the constructor. The order of the steps below matters: area files
     * must be counted before loadGeneralInfo allocates its tables, loadMaps must run before the
     * player arrays are sized from petCount, and the lookup builders run last.
     */
    public GameLoader(GameView gameRef) {
        this.state = gameRef;
        this.context = GameView.activity;

        // King data
        byte[] kingData = readFile("king.swd");
        // Fills GameView.kings and kingCount from the king file.
        loadStages(kingData);

        // General info for each area. The areas are the general info files that the data holds,
        // numbered from 00 without a gap.
        GameView.areaCount = 0;
        // Probes names from general_info_00 upward and stops at the first missing one. With files
        // 00, 01 and 03 present, areaCount ends at 2 and file 03 is never read.
        while (hasFile(String.format("general_info_%02d.sgd", Integer.valueOf(GameView.areaCount)))) {
            GameView.areaCount++;
        }
        // The count must be final before this loop, because the first loadGeneralInfo call
        // allocates generalInfo with areaCount rows.
        for (int i = 0; i < GameView.areaCount; i++) {
            String filename = String.format("general_info_%02d.sgd", Integer.valueOf(i));
            byte[] data = readFile(filename);
            loadGeneralInfo(data, i);
        }

        // Soldiers data
        byte[] soldierData = readFile("soldier.sgd");
        // Fills the soldier tables and the per-type ranking (typeSlots, typeCounts).
        loadSoldiers(soldierData);

        // Map frame data
        byte[] mapfdaData = readFile("mapfda.fda");
        // Parses the animation and slot data into GameView.battlePools and its texture atlas.
        loadScript(mapfdaData);

        // Maps (pets)
        byte[] mapData = readFile("map.smd");
        // Sets petCount and stageCount; the skill arrays further down are sized from petCount, so
        // this must stay before them.
        loadMaps(mapData);

        // History
        byte[] histData = readFile("history.smd");
        // Fills a second pet-slot table, petSlotsAlt, using the same record layout as the map
        // file.
        loadHistory(histData);

        // Talk data
        byte[] talkTuto = readFile("talk_tuto.smd");
        // The three talk files share one record layout, so each gets its own array from loadTalks.
        GameView.tutorialTalks = loadTalks(talkTuto);

        byte[] talkScene = readFile("talk_secen.smd");
        GameView.sceneTalks = loadTalks(talkScene);

        byte[] talkQuest = readFile("talk_quest.smd");
        GameView.questTalks = loadTalks(talkQuest);

        // NPC groups
        byte[] npc0 = readFile("npc0.smd");
        // The three NPC files share one layout; each call returns a fresh group array for its
        // mode.
        GameView.firstModeGroups = loadNpcGroups(npc0);

        byte[] npc1 = readFile("npc1.smd");
        GameView.secondModeGroups = loadNpcGroups(npc1);

        byte[] npc2 = readFile("npc2.smd");
        GameView.thirdModeGroups = loadNpcGroups(npc2);

        // Pet data
        byte[] petData = readFile("petdata.smd");
        // Builds GameView.records, eleven records per entry.
        loadBattleTable(petData);

        // Event names
        byte[] eventNames = readFile("eventname.swd");
        // Fills GameView.eventNames.
        loadEventNames(eventNames);

        // Banner popups (JP only)
        if (BaseActivity.region == BaseActivity.Region.JP) {
            // Ten banner slots. An info buffer is created for each slot even when its file is
            // missing, so bannerInfos never holds null entries.
            GameView.bannerInfos = new StageBuffer[10];
            GameView.bannerPopups = new StageBuffer[10];
            for (int i = 0; i < 10; i++) {
                GameView.bannerInfos[i] = new StageBuffer();
                String infoFile = String.format("banner_%02d.dat", Integer.valueOf(i));
                byte[] bannerData = readFile(infoFile);
                if (bannerData != null) {
                    loadPopup(bannerData, GameView.bannerInfos[i]);
                }
                // The matching l_popup file is read only when this test passes; when it fails,
                // bannerPopups[i] stays null, so readers of bannerPopups have to allow for null
                // slots.
                if (GameView.bannerInfos[i].width == 0
                        && GameView.bannerInfos[i].timestamp >= System.currentTimeMillis()) {
                    GameView.bannerPopups[i] = new StageBuffer();
                    String popupFile = String.format("l_popup_%02d.dat", Integer.valueOf(i));
                    byte[] popupData = readFile(popupFile);
                    if (popupData != null) {
                        loadPopup(popupData, GameView.bannerPopups[i]);
                    }
                }
            }
        }

        // Event popups
        GameView.eventPopups = new StageBuffer[10];
        // Every event slot gets a StageBuffer; when the file is missing, the buffer keeps whatever
        // a new StageBuffer holds rather than becoming null.
        for (int i = 0; i < 10; i++) {
            GameView.eventPopups[i] = new StageBuffer();
            String eventPopupFile = String.format("e_popup_%02d.dat", Integer.valueOf(i));
            byte[] popupData = readFile(eventPopupFile);
            if (popupData != null) {
                loadPopup(popupData, GameView.eventPopups[i]);
            }
        }

        // Event manager
        GameView.eventManager = new EventManager(state);
        // Created only after the event popups are in place, so loadAll runs with those buffers
        // already filled.
        GameView.eventManager.loadAll();

        // Hot time popup
        GameView.hotTimePopup = new StageBuffer();
        byte[] hotTimeData = readFile("pop_hottime.dat");
        // Unlike the slot loops above, this step is not guarded by a null check on the file data.
        loadPopup(hotTimeData, GameView.hotTimePopup);

        // Set item popup
        GameView.setItemPopup = new StageBuffer();
        byte[] setItemData = readFile("pop_setitem.dat");
        loadPopup(setItemData, GameView.setItemPopup);

        // Coupon popup (if enabled)
        if (GameView.couponEnabled) {
            GameView.couponPopup = new StageBuffer();
            byte[] couponData = readFile("event_coupon_pop.dat");
            loadPopup(couponData, GameView.couponPopup);
        }

        // Initialize player state arrays
        GameView.playerInfo.skillLevels = new int[4][GameView.petCount + 1];
        // Integer division drops the remainder: petCount 69 gives 9 entries, and 70 gives 10.
        GameView.playerInfo.skillCooldowns = new int[GameView.petCount / 7];

        // The nine cells of the line grid (popup 140), whose progress the replies fill in.
        GameView.lineCheckers = new LineChecker[9];
        for (int i = 0; i < 9; i++) {
            GameView.lineCheckers[i] = new LineChecker();
        }

        // Runs after every table above is filled, since these builders come last in the load.
        StageLookup.buildStageIndex();
        MenuTexts.buildEntryRows();

        // Falls back to unitsPerArea, which the first loadGeneralInfo call read; with no area
        // files both stay 0.
        if (GameView.luckValue == 0) {
            GameView.luckValue = GameView.unitsPerArea;
        }
    }

    /**
     * Reads a whole asset into a new array sized from available(), using a single read call. Any
     * exception is printed and turns the result into null, so callers must handle a null array.
     */
    public byte[] readAsset(String filename) {
        // Declared outside the try so the finally block can close the stream when open or read
        // fails part way.
        InputStream stream = null;
        byte[] buffer = null;
        try {
            stream = context.getAssets().open(filename);
            buffer = new byte[stream.available()];
            BufferedInputStream br = new BufferedInputStream(stream);
            br.read(buffer);
            br.close();
        } catch (Exception err) {
            System.err.println("Error : " + err);
            // Discards any part-filled buffer, so a failed read gives null rather than a short
            // array.
            buffer = null;
        } finally {
            if (stream != null) {
                // Errors on close are ignored so they cannot replace the value being returned.
                try { stream.close(); } catch (Exception ignore) { }
            }
        }
        return buffer;
    }

    /**
     * Whether readFile would find the file: in the assets when debugging is enabled, and otherwise
     * in the app's internal file storage.
     */
    private boolean hasFile(String filename) {
        try {
            if (BaseActivity.debugEnabled) {
                // Lists only the asset root, so a name in a subfolder is not found here.
                return java.util.Arrays.asList(context.getAssets().list("")).contains(filename);
            }
            // getFileStreamPath resolves the name inside the app's internal files directory;
            // isFile is false when nothing is there.
            return context.getFileStreamPath(filename).isFile();
        } catch (Exception err) {
            // Any error counts as absent, which also ends the area-count probe in the constructor.
            return false;
        }
    }

    /**
     * Same storage switch as hasFile: assets when debugging is enabled, internal file storage
     * otherwise. On any exception it prints the error and returns null.
     */
    public byte[] readFile(String filename) {
        FileInputStream stream = null;
        byte[] buffer = null;
        try {
            // The branch must agree with hasFile, otherwise the area probe would count files that
            // this method cannot open.
            if (BaseActivity.debugEnabled) {
                InputStream assetStream = context.getAssets().open(filename);
                buffer = new byte[assetStream.available()];
                BufferedInputStream br = new BufferedInputStream(assetStream);
                br.read(buffer);
                br.close();
                assetStream.close();
            } else {
                // openFileInput opens the name inside the app's internal files directory and
                // throws when it is missing, which leads to the null result.
                stream = context.openFileInput(filename);
                buffer = new byte[stream.available()];
                BufferedInputStream br = new BufferedInputStream(stream);
                br.read(buffer);
                br.close();
                stream.close();
            }
        } catch (Exception err) {
            System.err.println("Error : " + err);
            buffer = null;
        } finally {
            if (stream != null) {
                // In the storage branch the stream is already closed at this point; closing it
                // again has no effect under the Closeable contract.
                try { stream.close(); } catch (Exception ignore) { }
            }
        }
        return buffer;
    }

    /**
     * Layout: a count, then for each name a skipped 4-byte value, a byte length and the bytes. The
     * first name's length therefore sits at offset 8 and its text starts at 12.
     */
    private void loadEventNames(byte[] data) {
        int offset = 0;
        int count = GameUtils.readInt(data, 0);
        offset += 4;
        GameView.eventNames = new String[count];
        for (int i = 0; i < count; i++) {
            // Skip the value stored before each name
            offset += 4;
            int strLen = GameUtils.readInt(data, offset);
            offset += 4;
            // Decodes with the platform default charset, as every string in this loader does.
            String name = new String(data, offset, strLen);
            offset += strLen;
            GameView.eventNames[i] = name;
        }
    }

    /**
     * Reads one NPC file into an array of groups, each a count followed by that many entries. Each
     * entry holds sixteen 4-byte values plus its three strings, so one with a 5-byte name, a
     * 10-byte message and an empty note takes 64 + 15 = 79 bytes.
     */
    private EntryGroup[] loadNpcGroups(byte[] data) {
        int offset = 0;
        int totalGroups = GameUtils.readInt(data, 0);
        offset += 4;
        EntryGroup[] groups = new EntryGroup[totalGroups];
        for (int i = 0; i < totalGroups; i++) {
            groups[i] = new EntryGroup();
            // The stored count sizes items, so groups[i].count and items.length agree.
            groups[i].count = GameUtils.readInt(data, offset);
            offset += 4;
            groups[i].items = new NpcEntry[groups[i].count];
            for (int j = 0; j < groups[i].count; j++) {
                groups[i].items[j] = new NpcEntry();
                NpcEntry entry = groups[i].items[j];
                entry.id = GameUtils.readInt(data, offset);
                offset += 4;
                entry.kind = GameUtils.readInt(data, offset);
                offset += 4;
                entry.group = GameUtils.readInt(data, offset);
                offset += 4;
                int nameLen = GameUtils.readInt(data, offset);
                offset += 4;
                entry.name = new String(data, offset, nameLen);
                offset += nameLen;
                entry.stage = GameUtils.readInt(data, offset);
                offset += 4;
                entry.index = GameUtils.readInt(data, offset);
                offset += 4;
                entry.limit = GameUtils.readInt(data, offset);
                offset += 4;
                entry.mp = GameUtils.readInt(data, offset);
                offset += 4;
                entry.attack = GameUtils.readInt(data, offset);
                offset += 4;
                entry.defense = GameUtils.readInt(data, offset);
                offset += 4;
                entry.speed = GameUtils.readInt(data, offset);
                offset += 4;
                entry.magic = GameUtils.readInt(data, offset);
                offset += 4;
                // A 4-byte field between magic and flags is skipped and not kept.
                offset += 4;
                entry.flags = GameUtils.readInt(data, offset);
                offset += 4;
                int msgLen = GameUtils.readInt(data, offset);
                offset += 4;
                entry.message = new String(data, offset, msgLen);
                offset += msgLen;
                int noteLen = GameUtils.readInt(data, offset);
                offset += 4;
                entry.note = new String(data, offset, noteLen);
                offset += noteLen;
            }
        }
        return groups;
    }

    /**
     * Each talk record is six 4-byte values around one length-prefixed text, so a record with a
     * 12-byte text takes 24 + 12 = 36 bytes.
     */
    private Message2[] loadTalks(byte[] data) {
        int offset = 0;
        int count = GameUtils.readInt(data, 0);
        offset += 4;
        Message2[] talks = new Message2[count];
        for (int i = 0; i < count; i++) {
            talks[i] = new Message2();
            talks[i].kind = GameUtils.readInt(data, offset);
            offset += 4;
            talks[i].value = GameUtils.readInt(data, offset);
            offset += 4;
            int textLen = GameUtils.readInt(data, offset);
            offset += 4;
            talks[i].text = new String(data, offset, textLen);
            offset += textLen;
            talks[i].min = GameUtils.readInt(data, offset);
            offset += 4;
            talks[i].max = GameUtils.readInt(data, offset);
            offset += 4;
            talks[i].flags = GameUtils.readInt(data, offset);
            offset += 4;
        }
        return talks;
    }

    /**
     * Reads the map file into GameView.petSlots and sizes the player and menu arrays that depend
     * on its count. Each record is a name, seven ints, then four variable-length lists (boxes,
     * spells, abilities, obstacles) and effects, each led by its own count.
     */
    private void loadMaps(byte[] data) {
        int offset = 0;
        int count = GameUtils.readInt(data, 0);
        offset += 4;
        // The stages of the map: the count that MapConfig.initStageStats and the menu read as stageCount.
        GameView.petCount = GameView.stageCount = count;
        // Pages of seven: 50 stages give 7 pages, and the last single stage has no page here.
        GameView.petPageCount = GameView.petCount / 7;
        GameView.petSlots = new PetSlot[count];
        // Five bytes of formation mask per stage.
        GameView.playerInfo.formationMasks = new byte[count][5];
        GameView.playerInfo.partyOrder = new int[count];
        // The result screen's clear bonus by difficulty and stage; no file gives it, so it is 0.
        GameView.stageInfo.levelCosts = new int[3][count];
        // The guild holding each chapter of seven stages: none until the last ranking (type 241) names one.
        com.landetix.sd3.popup.MenuTexts.labels = new String[(count + 6) / 7];
        // Starts every label as an empty string so readers see "" rather than null until a ranking
        // sets one.
        java.util.Arrays.fill(com.landetix.sd3.popup.MenuTexts.labels, "");
        // The loop below takes petSlots[i] without creating it, so initAll must fill the array
        // first.
        PetSlot.initAll(GameView.petSlots);

        for (int i = 0; i < count; i++) {
            PetSlot pet = GameView.petSlots[i];
            int nameLen = GameUtils.readInt(data, offset);
            offset += 4;
            pet.name = new String(data, offset, nameLen);
            offset += nameLen;
            pet.level = GameUtils.readInt(data, offset);
            offset += 4;
            pet.facing = GameUtils.readInt(data, offset);
            offset += 4;
            pet.x = GameUtils.readInt(data, offset);
            offset += 4;
            pet.y = GameUtils.readInt(data, offset);
            offset += 4;
            pet.cooldown = GameUtils.readInt(data, offset);
            offset += 4;
            pet.frame = GameUtils.readInt(data, offset);
            offset += 4;
            pet.kind = GameUtils.readInt(data, offset);
            offset += 4;

            // The kind value doubles as the number of boxes, each four 4-byte values (16 bytes).
            pet.items = new Rect2[pet.kind];
            for (int j = 0; j < pet.kind; j++) {
                pet.items[j] = new Rect2();
                pet.items[j].left = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].top = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].right = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].bottom = GameUtils.readInt(data, offset);
                offset += 4;
            }

            // itemCount spell records follow, each 12 bytes long.
            pet.itemCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.spells = new ByteRecord[pet.itemCount];
            for (int j = 0; j < pet.itemCount; j++) {
                pet.spells[j] = new ByteRecord();
                // readFrom reads at the given offset but does not advance it, so the caller adds
                // the 12-byte record size itself.
                ByteRecord.readFrom(pet.spells[j], data, offset);
                offset += 0x0c;
            }

            pet.abilityCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.abilities = new Block[pet.abilityCount];
            for (int j = 0; j < pet.abilityCount; j++) {
                pet.abilities[j] = new Block();
                pet.abilities[j].kind = GameUtils.readInt(data, offset);
                offset += 4;
                // level is read as the number of 12-byte child records that follow.
                pet.abilities[j].level = GameUtils.readInt(data, offset);
                pet.abilities[j].children = new ByteRecord[pet.abilities[j].level];
                offset += 4;
                for (int k = 0; k < pet.abilities[j].level; k++) {
                    pet.abilities[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.abilities[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            // Each obstacle is x, width, a caption, then y, which is read as the count of its
            // 12-byte child records.
            pet.obstacleCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.obstacles = new Stage[pet.obstacleCount];
            for (int j = 0; j < pet.obstacleCount; j++) {
                pet.obstacles[j] = new Stage();
                pet.obstacles[j].x = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].width = GameUtils.readInt(data, offset);
                offset += 4;
                int sLen = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].caption = new String(data, offset, sLen);
                offset += sLen;
                pet.obstacles[j].y = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].children = new ByteRecord[pet.obstacles[j].y];
                for (int k = 0; k < pet.obstacles[j].y; k++) {
                    pet.obstacles[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.obstacles[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            // Effects use the obstacle layout with one extra height value between width and the
            // caption.
            pet.effectCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.effects = new Stage[pet.effectCount];
            for (int j = 0; j < pet.effectCount; j++) {
                pet.effects[j] = new Stage();
                pet.effects[j].x = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].width = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].height = GameUtils.readInt(data, offset);
                offset += 4;
                int sLen = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].caption = new String(data, offset, sLen);
                offset += sLen;
                pet.effects[j].y = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].children = new ByteRecord[pet.effects[j].y];
                for (int k = 0; k < pet.effects[j].y; k++) {
                    pet.effects[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.effects[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            // Called only once the slot is fully read, after all of its lists are filled.
            PetSlot.countAlive(pet);
        }
    }

   /**
    * Uses the exact per-record layout of loadMaps, but fills petSlotsAlt and sets otherCount and
    * otherPerPage instead of the stage counts; a layout change in one loader has to be made in
    * both.
    */
   private void loadHistory(byte[] data) {
        int offset = 0;
        int count = GameUtils.readInt(data, 0);
        offset += 4;
        GameView.otherCount = count;
        // Pages of five: a count of 23 gives 4.
        GameView.otherPerPage = GameView.otherCount / 5;
        GameView.petSlotsAlt = new PetSlot[count];
        // As in loadMaps, the slots must exist before the loop writes into them.
        PetSlot.initAll(GameView.petSlotsAlt);

        for (int i = 0; i < count; i++) {
            PetSlot pet = GameView.petSlotsAlt[i];
            int nameLen = GameUtils.readInt(data, offset);
            offset += 4;
            pet.name = new String(data, offset, nameLen);
            offset += nameLen;
            pet.level = GameUtils.readInt(data, offset);
            offset += 4;
            pet.facing = GameUtils.readInt(data, offset);
            offset += 4;
            pet.x = GameUtils.readInt(data, offset);
            offset += 4;
            pet.y = GameUtils.readInt(data, offset);
            offset += 4;
            pet.cooldown = GameUtils.readInt(data, offset);
            offset += 4;
            pet.frame = GameUtils.readInt(data, offset);
            offset += 4;
            pet.kind = GameUtils.readInt(data, offset);
            offset += 4;

            pet.items = new Rect2[pet.kind];
            for (int j = 0; j < pet.kind; j++) {
                pet.items[j] = new Rect2();
                pet.items[j].left = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].top = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].right = GameUtils.readInt(data, offset);
                offset += 4;
                pet.items[j].bottom = GameUtils.readInt(data, offset);
                offset += 4;
            }

            pet.itemCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.spells = new ByteRecord[pet.itemCount];
            for (int j = 0; j < pet.itemCount; j++) {
                pet.spells[j] = new ByteRecord();
                ByteRecord.readFrom(pet.spells[j], data, offset);
                offset += 0x0c;
            }

            pet.abilityCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.abilities = new Block[pet.abilityCount];
            for (int j = 0; j < pet.abilityCount; j++) {
                pet.abilities[j] = new Block();
                pet.abilities[j].kind = GameUtils.readInt(data, offset);
                offset += 4;
                pet.abilities[j].level = GameUtils.readInt(data, offset);
                pet.abilities[j].children = new ByteRecord[pet.abilities[j].level];
                offset += 4;
                for (int k = 0; k < pet.abilities[j].level; k++) {
                    pet.abilities[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.abilities[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            pet.obstacleCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.obstacles = new Stage[pet.obstacleCount];
            for (int j = 0; j < pet.obstacleCount; j++) {
                pet.obstacles[j] = new Stage();
                pet.obstacles[j].x = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].width = GameUtils.readInt(data, offset);
                offset += 4;
                int sLen = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].caption = new String(data, offset, sLen);
                offset += sLen;
                pet.obstacles[j].y = GameUtils.readInt(data, offset);
                offset += 4;
                pet.obstacles[j].children = new ByteRecord[pet.obstacles[j].y];
                for (int k = 0; k < pet.obstacles[j].y; k++) {
                    pet.obstacles[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.obstacles[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            pet.effectCount = GameUtils.readInt(data, offset);
            offset += 4;
            pet.effects = new Stage[pet.effectCount];
            for (int j = 0; j < pet.effectCount; j++) {
                pet.effects[j] = new Stage();
                pet.effects[j].x = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].width = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].height = GameUtils.readInt(data, offset);
                offset += 4;
                int sLen = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].caption = new String(data, offset, sLen);
                offset += sLen;
                pet.effects[j].y = GameUtils.readInt(data, offset);
                offset += 4;
                pet.effects[j].children = new ByteRecord[pet.effects[j].y];
                for (int k = 0; k < pet.effects[j].y; k++) {
                    pet.effects[j].children[k] = new ByteRecord();
                    ByteRecord.readFrom(pet.effects[j].children[k], data, offset);
                    offset += 0x0c;
                }
            }

            PetSlot.countAlive(pet);
        }
    }

    /**
     * Parses the map frame file. parseFdaData reads the animation part and returns the offset just
     * past it; the frames of its first bank are sorted into three pools, then a table of weighted
     * point lists and a texture atlas are read from that offset on.
     */
    public void loadScript(byte[] data) {
        // A fresh BattlePools replaces any earlier one, so all cursors start from its initial
        // values.
        GameView.battlePools = new BattlePools();
        Animation anim = new Animation();
        int offset = TextureLoader.parseFdaData(anim, data);

        // Sort the frames into pools by kind: 0, 1, and all others
        for (int i = 0; i < anim.banks[0].count; i++) {
            FrameBox fb = anim.banks[0].sprites[i];
            // Each pool has its own write cursor (cursor, count, tailIndex), advanced only by its
            // own case. The pools are written by index without creating elements, so BattlePools
            // must already hold enough entries for each kind.
            switch (fb.key) {
            default:
                // left and top hold the frame position plus its pivot.
                GameView.battlePools.primaryPool[GameView.battlePools.cursor].left = fb.x + fb.pivotX;
                GameView.battlePools.primaryPool[GameView.battlePools.cursor].top = fb.y + fb.pivotY;
                GameView.battlePools.primaryPool[GameView.battlePools.cursor].type = fb.key;
                GameView.battlePools.cursor++;
                break;
            case 0:
                GameView.battlePools.secondaryPool[GameView.battlePools.count].left = fb.x + fb.pivotX;
                GameView.battlePools.secondaryPool[GameView.battlePools.count].top = fb.y + fb.pivotY;
                // The secondary pool also keeps the raw position, without the pivot, in right and
                // bottom.
                GameView.battlePools.secondaryPool[GameView.battlePools.count].right = fb.x;
                GameView.battlePools.secondaryPool[GameView.battlePools.count].bottom = fb.y;
                // The type cycles through 9 to 15 by arrival order: the first key-0 frame gets 9,
                // the eighth gets 9 again, and the ninth gets 10.
                GameView.battlePools.secondaryPool[GameView.battlePools.count].type = 9 + GameView.battlePools.count % 7;
                GameView.battlePools.count++;
                break;
            case 1:
                // Reserve entries are shifted by the fixed amounts 43 and 70 on top of position
                // plus pivot.
                GameView.battlePools.reservePool[GameView.battlePools.tailIndex].left = fb.x + fb.pivotX + 43;
                GameView.battlePools.reservePool[GameView.battlePools.tailIndex].top = fb.y + fb.pivotY + 70;
                GameView.battlePools.tailIndex++;
                break;
            }
        }

        // Read slot data
        int slotCount = GameUtils.readInt(data, offset);
        offset += 4;
        GameView.battlePools.slots = new BattleSlot[slotCount];
        // headIndex starts at the number of slots read.
        GameView.battlePools.headIndex = slotCount;
        for (int i = 0; i < slotCount; i++) {
            GameView.battlePools.slots[i] = new BattleSlot();
            GameView.battlePools.slots[i].weight = GameUtils.readFloat(data, offset);
            offset += 4;
            // index is used as the number of points that follow for this slot.
            GameView.battlePools.slots[i].index = GameUtils.readInt(data, offset);
            GameView.battlePools.slots[i].items = new com.landetix.text.Rect2[GameView.battlePools.slots[i].index];
            // fillNew fills the array before the loop writes left and top into each element.
            com.landetix.text.Rect2.fillNew(GameView.battlePools.slots[i].items);
            offset += 4;
            for (int j = 0; j < GameView.battlePools.slots[i].index; j++) {
                // Each point is two 4-byte floats, so a slot with 3 points takes 8 + 24 = 32
                // bytes.
                GameView.battlePools.slots[i].items[j].left = GameUtils.readFloat(data, offset);
                offset += 4;
                GameView.battlePools.slots[i].items[j].top = GameUtils.readFloat(data, offset);
                offset += 4;
            }
        }

        // Load texture atlas
        GameView.battlePools.sprites[0] = new TextureAtlas();
        // Eight bytes between the slot table and the texture data are skipped.
        offset += 8;
        // Only the first sprite atlas comes from this file.
        TextureLoader.parseTextureData(GameView.battlePools.sprites[0], data, offset);
    }

    /**
     * Reads the king records into GameView.kings. Each record is a name, two sets of ten stats, a
     * title, a description, an image id and five skipped values, so without its strings a record
     * takes 4 + 80 + 4 + 4 + 4 + 20 = 116 bytes.
     */
    public void loadStages(byte[] data) {
        int offset = 0;
        GameView.kingCount = GameUtils.readInt(data, 0);
        offset += 4;
        GameView.kings = new KingInfo[GameView.kingCount];
        for (int i = 0; i < GameView.kingCount; i++) {
            GameView.kings[i] = new KingInfo();
            int nameLen = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.kings[i].name = new String(data, offset, nameLen);
            offset += nameLen;
            // Two sets of ten stats, 40 bytes each; the stat arrays are written by index, so
            // KingInfo must size them to at least 2.
            for (int j = 0; j < 2; j++) {
                GameView.kings[i].hp[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].mp[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].power[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].vitality[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].speed[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].attack[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].defense[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].magic[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].accuracy[j] = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.kings[i].evasion[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            int titleLen = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.kings[i].title = new String(data, offset, titleLen);
            offset += titleLen;
            int descLen = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.kings[i].description = new String(data, offset, descLen);
            offset += descLen;
            GameView.kings[i].imageId = GameUtils.readInt(data, offset);
            offset += 4;
            // Five unused values follow each record
            for (int j = 0; j < 5; j++) {
                offset += 4;
            }
        }
    }

    /**
     * Reads eleven records per entry into GameView.records. A 4-byte value before each entry's
     * group is skipped. Each record is 24 4-byte values plus its name, so a record with a 6-byte
     * name takes 102 bytes.
     */
    private void loadBattleTable(byte[] data) {
        int offset = 0;
        int petCount = GameUtils.readInt(data, 0);
        offset += 4;
        // The second dimension is fixed at 11 whatever the file holds; the entry count in the
        // header sets only the first.
        GameView.records = new Record[petCount][11];
        for (int i = 0; i < petCount; i++) {
            offset += 4;
            for (int j = 0; j < 11; j++) {
                GameView.records[i][j] = new Record();
                GameView.records[i][j].kind = GameUtils.readInt(data, offset);
                offset += 4;
                int nameLen = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.records[i][j].name = new String(data, offset, nameLen);
                offset += nameLen;
                for (int k = 0; k < 3; k++) {
                    // slots, grid and tiles are written by index, so Record must create them with
                    // room for 3, two rows of 3, and 4 pairs.
                    GameView.records[i][j].slots[k] = GameUtils.readInt(data, offset);
                    offset += 4;
                }
                for (int k = 0; k < 3; k++) {
                    GameView.records[i][j].grid[0][k] = GameUtils.readInt(data, offset);
                    offset += 4;
                }
                for (int k = 0; k < 3; k++) {
                    GameView.records[i][j].grid[1][k] = GameUtils.readInt(data, offset);
                    offset += 4;
                }
                for (int k = 0; k < 4; k++) {
                    GameView.records[i][j].tiles[k][0] = GameUtils.readInt(data, offset);
                    offset += 4;
                    GameView.records[i][j].tiles[k][1] = GameUtils.readInt(data, offset);
                    offset += 4;
                }
                GameView.records[i][j].flags = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.records[i][j].level = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.records[i][j].rank = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.records[i][j].energy = GameUtils.readInt(data, offset);
                offset += 4;
                GameView.records[i][j].cost = GameUtils.readInt(data, offset);
                offset += 4;
            }
        }
    }

    /**
     * Reads the soldier file into GameView.soldiers and builds two indexes from it: typeSlots,
     * which lists the soldiers of types 0 to 2 in file order, and soldierSlots, which lists each
     * soldier's nonzero level entries. Many 4-byte fields in each record are skipped without being
     * kept.
     */
    public void loadSoldiers(byte[] data) {
        int offset = 0;
        GameView.unitTypeCount = GameUtils.readInt(data, 0);
        offset += 4;
        GameView.soldiers = new Item[GameView.unitTypeCount];
        GameView.soldierCounts = new int[GameView.unitTypeCount];
        // Room for 30 recorded level entries per soldier; a soldier with more nonzero entries
        // would overrun it.
        GameView.soldierSlots = new int[GameView.unitTypeCount][30][2];
        GameView.typeCounts = new int[3];
        GameView.typeCounts[0] = GameView.typeCounts[1] = GameView.typeCounts[2] = 0;
        // Room for 20 soldiers of each of types 0, 1 and 2.
        GameView.typeSlots = new int[3][20];
        for (int i = 0; i < GameView.unitTypeCount; i++) {
            GameView.soldiers[i] = new Item();
            // Skip the length-prefixed block before the name
            offset += 4 + GameUtils.readInt(data, offset);
            int nameLen = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].name = new String(data, offset, nameLen);
            offset += nameLen;
            int type = GameUtils.readInt(data, offset);
            offset += 4;
            // Only types below 3 are ranked. The third soldier of type 1 is stored at
            // typeSlots[1][2] and gets rank 3.
            if (type < 3) {
                GameView.typeSlots[type][GameView.typeCounts[type]] = i;
                GameView.typeCounts[type]++;
                // The rank that the raid's and war's unit bars show, from 1: its place in its type.
                GameView.soldiers[i].rank = GameView.typeCounts[type];
            }
            // The category test is separate from ranking, so a type 8 or type 9 soldier gets
            // category 1 but no rank.
            if (type == 1 || type == 8 || type == 9) {
                GameView.soldiers[i].category = 1;
            } else {
                GameView.soldiers[i].category = 0;
            }
            offset += 4;
            GameView.soldiers[i].typeIndex = GameUtils.readInt(data, offset);
            offset += 4;
            offset += 4;
            GameView.soldiers[i].baseDuration = GameUtils.readInt(data, offset);
            offset += 4;
            offset += 4;
            GameView.soldiers[i].baseValue = GameUtils.readInt(data, offset);
            offset += 4;
            offset += 4;
            offset += 4;
            GameView.soldiers[i].intelligence = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].leadership = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].luck = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].range = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].cost = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].durationGrowth = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].element = GameUtils.readInt(data, offset);
            offset += 4;
            for (int j = 0; j < 3; j++) {
                GameView.soldiers[i].slots[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            GameView.soldiers[i].portrait = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].voice = GameUtils.readInt(data, offset);
            offset += 4;
            for (int j = 0; j < 2; j++) {
                GameView.soldiers[i].effectIds[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            // The first effect id is the shot's image: the sprite key in the unit sheet's shot frame
            // where a projectile starts (weight, which the battles read).
            GameView.soldiers[i].weight = GameView.soldiers[i].effectIds[0];
            offset += 4;
            GameView.soldiers[i].defense = GameUtils.readInt(data, offset);
            offset += 4;
            // Skips 16 bytes, then three more 4-byte values.
            offset += 0x10;
            offset += 4;
            offset += 4;
            offset += 4;
            for (int j = 0; j < 1; j++) {
                GameView.soldiers[i].effectCategories[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            offset += 4;
            offset += 4;
            offset += 4;
            GameView.soldiers[i].minAttack = GameUtils.readInt(data, offset);
            offset += 4;
            offset += 4;
            offset += 4;
            // effectData -> raw string
            int effectDataLen = GameUtils.readInt(data, offset);
            offset += 4;
            String effectData = new String(data, offset, effectDataLen);
            // The text is read only to move the offset past it.
            offset += effectDataLen;

            // Scan effectData for $e markers; the result is not used
            for (int j = 0; j < effectData.length(); j++) {
                if (effectData.charAt(j) == '$' && effectData.charAt(j + 1) == 'e') {
                    j += 4;
                }
            }
            GameView.soldiers[i].walkStart = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].walkEnd = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].attackStart = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].attackEnd = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].idleStart = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].idleEnd = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].deathFrame = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].fallStart = GameUtils.readInt(data, offset);
            offset += 4;
            GameView.soldiers[i].fallEnd = GameUtils.readInt(data, offset);
            offset += 4;
            int levelCount = GameUtils.readInt(data, offset);
            offset += 4;
            // Each level entry is three 4-byte values: index, then baseBonus for the first entry
            // or offsetX for later ones, then offsetY.
            GameView.soldiers[i].levels = new PositionedValue[levelCount];
            // The count is reset for each soldier, so soldierSlots[i] holds only that soldier's
            // entries.
            GameView.soldierCounts[i] = 0;
            for (int j = 0; j < levelCount; j++) {
                GameView.soldiers[i].levels[j] = new PositionedValue();
                GameView.soldiers[i].levels[j].index = GameUtils.readInt(data, offset);
                offset += 4;
                // A nonzero index is recorded as a pair of level number and index; with nonzero
                // indexes at levels 2 and 5, the count ends at 2.
                if (GameView.soldiers[i].levels[j].index != 0) {
                    GameView.soldierSlots[i][GameView.soldierCounts[i]][0] = j;
                    GameView.soldierSlots[i][GameView.soldierCounts[i]][1] = GameView.soldiers[i].levels[j].index;
                    GameView.soldierCounts[i]++;
                }
                if (j == 0) {
                    // The first entry's middle value goes to baseBonus, so levels[0].offsetX is
                    // never read from the file.
                    GameView.soldiers[i].baseBonus = GameUtils.readInt(data, offset);
                    offset += 4;
                } else {
                    GameView.soldiers[i].levels[j].offsetX = GameUtils.readInt(data, offset);
                    offset += 4;
                }
                GameView.soldiers[i].levels[j].offsetY = GameUtils.readInt(data, offset);
                offset += 4;
            }
            // The description text is skipped
            int descLen = GameUtils.readInt(data, offset);
            offset += 4;
            offset += descLen;
            GameView.soldiers[i].sortOrder = GameUtils.readInt(data, offset);
            offset += 4;
            // Sixteen trailing bytes close each record.
            offset += 0x10;
        }
    }

    /**
     * Reads one area file into row area of generalInfo. The first call sizes all shared tables
     * from that file's header count; later calls skip their header, so every area is parsed with
     * the first file's unit count. Slot and enemy tables are indexed by unit position and filled
     * from the first area that records frames for that position.
     */
    public void loadGeneralInfo(byte[] data, int area) {
        int offset = 0;
        if (GameView.unitsPerArea == 0) {
            GameView.unitsPerArea = GameUtils.readInt(data, 0);
            // The area count must already be known here, since the table gets exactly areaCount
            // rows.
            GameView.generalInfo = new Item[GameView.areaCount][GameView.unitsPerArea];
            // The menu, popup and battle code read this table under these names too.
            GameView.itemTable = GameView.unitTable = GameView.entryGroups = GameView.catalog = GameView.itemGrid = GameView.generalInfo;
            GameView.unitCounts = new int[GameView.unitsPerArea];
            // Room for 10 attack entries and 30 skill entries per unit position; an entry holds 2
            // and 4 values respectively.
            GameView.unitSlots = new int[GameView.unitsPerArea][10][2];
            GameView.enemyCounts = new int[GameView.unitsPerArea];
            GameView.enemySlots = new int[GameView.unitsPerArea][30][4];
            GameUtils.fillInts(GameView.unitCounts, 0);
            GameUtils.fillInts(GameView.enemyCounts, 0);
        }
        // Steps past the header count on every call, including the first, which already read it.
        offset += 4;

        for (int i = 0; i < GameView.unitsPerArea; i++) {
            GameView.generalInfo[area][i] = new Item();
            Item unit = GameView.generalInfo[area][i];
            // Skip the length-prefixed block before the name
            offset += 4 + GameUtils.readInt(data, offset);
            int nameLen = GameUtils.readInt(data, offset);
            offset += 4;
            unit.name = new String(data, offset, nameLen);
            offset += nameLen;

            // Strip the STR_SOURCECOM003 prefix from the name and mark the unit
            if (unit.name.length() > 2) {
                // prefixStr is the table string with spaces removed, and checkPrefix adds one
                // space back. If the string is "X Y", checkPrefix is "XY " (3 characters), and the
                // first 3 characters of the name are compared with "X Y".
                String prefixStr = StringTable.getString("STR_SOURCECOM003").replace(" ", "");
                String checkPrefix = prefixStr + " ";
                // substring takes as many characters as checkPrefix holds, which can be more than
                // the two the guard above ensures.
                String nameStart = unit.name.substring(0, checkPrefix.length());
                if (nameStart.compareTo(StringTable.getString("STR_SOURCECOM003")) == 0) {
                    unit.prefixed = 1;
                    // replace removes every occurrence of the string in the name, not only the
                    // leading one.
                    unit.name = unit.name.replace(StringTable.getString("STR_SOURCECOM003"), "");
                }
            }

            unit.kind = GameUtils.readInt(data, offset);
            offset += 4;
            unit.group = GameUtils.readInt(data, offset);
            offset += 4;
            unit.category = GameUtils.readInt(data, offset);
            offset += 4;
            unit.rank = GameUtils.readInt(data, offset);
            offset += 4;
            unit.grade = GameUtils.readInt(data, offset);
            offset += 4;
            unit.baseDuration = GameUtils.readInt(data, offset);
            offset += 4;
            unit.mp = GameUtils.readInt(data, offset);
            offset += 4;
            unit.baseValue = GameUtils.readInt(data, offset);
            offset += 4;
            unit.vitality = GameUtils.readInt(data, offset);
            offset += 4;
            unit.speed = GameUtils.readInt(data, offset);
            offset += 4;
            unit.intelligence = GameUtils.readInt(data, offset);
            offset += 4;
            unit.leadership = GameUtils.readInt(data, offset);
            offset += 4;
            unit.luck = GameUtils.readInt(data, offset);
            offset += 4;
            unit.range = GameUtils.readInt(data, offset);
            offset += 4;
            unit.cost = GameUtils.readInt(data, offset);
            offset += 4;
            unit.durationGrowth = GameUtils.readInt(data, offset);
            offset += 4;
            unit.element = GameUtils.readInt(data, offset);
            offset += 4;
            for (int j = 0; j < 3; j++) {
                unit.slots[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            unit.portrait = GameUtils.readInt(data, offset);
            offset += 4;
            unit.voice = GameUtils.readInt(data, offset);
            offset += 4;
            for (int j = 0; j < 2; j++) {
                unit.effectIds[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            // As in loadSoldiers, the first effect id also serves as the weight.
            unit.weight = unit.effectIds[0];
            unit.skillId = GameUtils.readInt(data, offset);
            offset += 4;
            unit.defense = GameUtils.readInt(data, offset);
            offset += 4;
            // A 4-byte field between defense and growthValue is skipped.
            offset += 4;
            unit.growthValue = GameUtils.readInt(data, offset);
            offset += 4;
            unit.moveSpeed = GameUtils.readInt(data, offset);
            offset += 4;
            unit.attackSpeed = GameUtils.readInt(data, offset);
            offset += 4;
            for (int j = 0; j < 1; j++) {
                unit.effectCategories[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            for (int j = 0; j < 2; j++) {
                unit.counters[j] = GameUtils.readInt(data, offset);
                offset += 4;
            }
            unit.critical = GameUtils.readInt(data, offset);
            offset += 4;
            unit.evasion = GameUtils.readInt(data, offset);
            offset += 4;
            unit.resistance = GameUtils.readInt(data, offset);
            offset += 4;
            unit.fieldLimit = GameUtils.readInt(data, offset);
            offset += 4;
            unit.minAttack = GameUtils.readInt(data, offset);
            offset += 4;
            unit.minTarget = GameUtils.readInt(data, offset);
            offset += 4;
            unit.minDamage = GameUtils.readInt(data, offset);
            offset += 4;
            // effectData -> raw string
            int effectDataLen = GameUtils.readInt(data, offset);
            offset += 4;
            String effectData = new String(data, offset, effectDataLen);
            offset += effectDataLen;

            // Parse effectData strings (split by $e)
            int qIdx = 0;
            int partStart = 0;
            for (int j = 0; j < effectData.length(); j++) {
                if (effectData.charAt(j) == '$' && effectData.charAt(j + 1) == 'e') {
                    // The end index partStart + (j - partStart) is simply j, the position of the
                    // marker.
                    unit.effectTexts[qIdx] = effectData.substring(partStart, partStart + (j - partStart));
                    qIdx++;
                    // After the jump and the loop step, the scan resumes one past the character
                    // following the marker, while partStart keeps that character in the next part.
                    j += 2;
                    partStart = j;
                }
            }
            unit.walkStart = GameUtils.readInt(data, offset);
            offset += 4;
            unit.walkEnd = GameUtils.readInt(data, offset);
            offset += 4;
            unit.attackStart = GameUtils.readInt(data, offset);
            offset += 4;
            unit.attackEnd = GameUtils.readInt(data, offset);
            offset += 4;
            unit.idleStart = GameUtils.readInt(data, offset);
            offset += 4;
            unit.idleEnd = GameUtils.readInt(data, offset);
            offset += 4;
            unit.deathFrame = GameUtils.readInt(data, offset);
            offset += 4;
            unit.fallStart = GameUtils.readInt(data, offset);
            offset += 4;
            unit.fallEnd = GameUtils.readInt(data, offset);
            offset += 4;
            int levelCount = GameUtils.readInt(data, offset);
            offset += 4;
            // With no levels, unit.levels is not assigned and the slot tables are left alone.
            if (levelCount > 0) {
                unit.levels = new PositionedValue[levelCount];
                boolean firstUnit = false;
                // A count of 0 for position i means no earlier area has filled it, so this area's
                // frames are recorded. Once the count is positive, later areas with the same
                // position read their frames without recording them. A position whose count stays
                // 0 is tried again in the next area.
                if (GameView.unitCounts[i] <= 0) {
                    firstUnit = true;
                    // Reset both counts, so the enemy list for this position starts empty.
                    GameView.unitCounts[i] = 0;
                    GameView.enemyCounts[i] = 0;
                    // The unit list count starts at the number of shot frames that are 0 or more.
                    // With two such frames the first level entry goes at index 2.
                    for (int j = 0; j < 3; j++) {
                        if (unit.slots[j] >= 0) {
                            GameView.unitCounts[i]++;
                        }
                    }
                }
                for (int j = 0; j < levelCount; j++) {
                    unit.levels[j] = new PositionedValue();
                    // Same three-value entry as in loadSoldiers: index, then baseBonus for the
                    // first entry or offsetX for later ones, then offsetY.
                    unit.levels[j].index = GameUtils.readInt(data, offset);
                    offset += 4;
                    if (j == 0) {
                        unit.baseBonus = GameUtils.readInt(data, offset);
                        offset += 4;
                    } else {
                        unit.levels[j].offsetX = GameUtils.readInt(data, offset);
                        offset += 4;
                    }
                    unit.levels[j].offsetY = GameUtils.readInt(data, offset);
                    offset += 4;

                    if (firstUnit && unit.levels[j].index != 0) {
                        // Each level is an animation frame: a hit count inside the attack frames
                        // goes to unitSlots, inside the skill (idle) frames to enemySlots; a frame
                        // inside both ranges counts as an attack frame only. Only nonzero values
                        // are recorded.
                        if (j >= unit.attackStart && j <= unit.attackEnd) {
                            GameView.unitSlots[i][GameView.unitCounts[i]][0] = j;
                            GameView.unitSlots[i][GameView.unitCounts[i]][1] = unit.levels[j].index;
                            GameView.unitCounts[i]++;
                        } else if (j >= unit.idleStart && j <= unit.idleEnd) {
                            GameView.enemySlots[i][GameView.enemyCounts[i]][0] = j;
                            GameView.enemySlots[i][GameView.enemyCounts[i]][1] = unit.levels[j].index;
                            // The offsets are cast to int, dropping any fraction, because
                            // enemySlots holds ints.
                            GameView.enemySlots[i][GameView.enemyCounts[i]][2] = (int) unit.levels[j].offsetX;
                            GameView.enemySlots[i][GameView.enemyCounts[i]][3] = (int) unit.levels[j].offsetY;
                            GameView.enemyCounts[i]++;
                        }
                    }
                }
            }
            int descLen = GameUtils.readInt(data, offset);
            offset += 4;
            // Unlike loadSoldiers, the description is kept.
            unit.description = new String(data, offset, descLen);
            offset += descLen;
            unit.sortOrder = GameUtils.readInt(data, offset);
            offset += 4;
            // Sixteen trailing bytes close each record, as in the soldier file.
            offset += 0x10;
        }
    }

    /**
     * Fills one StageBuffer from a popup file. The layout is a date string turned into
     * buf.timestamp by GameUtils.parseDateFields, then width, height and a count, then that many
     * entries (two ints, an id and a name), then a skipped value and header, and finally the
     * texture atlas parsed from the remaining bytes.
     */
    private void loadPopup(byte[] data, StageBuffer buf) {
        int offset = 0;
        int dateStrLen = GameUtils.readInt(data, 0);
        offset += 4;
        String dateStr = new String(data, offset, dateStrLen);
        offset += dateStrLen;
        buf.timestamp = GameUtils.parseDateFields(dateStr);
        buf.width = GameUtils.readInt(data, offset);
        offset += 4;
        buf.height = GameUtils.readInt(data, offset);
        offset += 4;
        buf.count = GameUtils.readInt(data, offset);
        offset += 4;
        // The grid values are read as ints and stored as floats.
        buf.grid = new float[buf.count][2];
        buf.ids = new int[buf.count];
        buf.names = new String[buf.count];
        for (int i = 0; i < buf.count; i++) {
            buf.grid[i][0] = GameUtils.readInt(data, offset);
            offset += 4;
            buf.grid[i][1] = GameUtils.readInt(data, offset);
            offset += 4;
            buf.ids[i] = GameUtils.readInt(data, offset);
            offset += 4;
            int strLen = GameUtils.readInt(data, offset);
            offset += 4;
            buf.names[i] = new String(data, offset, strLen);
            offset += strLen;
        }
        // The value read here is not used; skip it and the header before the texture data
        GameUtils.readInt(data, offset);
        offset += 4;
        // After the unused value, 8 more bytes are skipped before the texture data starts.
        offset += 8;
        buf.texture = new TextureAtlas();
        // The atlas is parsed from the current offset up to the rest of the buffer; nothing after
        // it is read here.
        TextureLoader.parseTextureData(buf.texture, data, offset);
    }
}
