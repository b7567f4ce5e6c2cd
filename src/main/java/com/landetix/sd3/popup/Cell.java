package com.landetix.sd3.popup;

import com.landetix.text.GameUtils;

/**
 * 보드 그리드의 개별 셀 상태.
 * 아이템 정보(ID, 이름, 소유자)와 값/레벨,
 * 애니메이션 상태(좌표, 타이머, 프레임, 방향)를 포함.
 * 아이템이 올라온 셀은 자유 유동 애니메이션 활성화.
 */
public class Cell {
    public static final int INIT_X = 38;
    public static final int INIT_Y = 83;
    /**
     * PHASE_LOCKED holds still with frame 0. PHASE_FREE moves and cycles frame through 0..30.
     */
    public static final int PHASE_LOCKED = 0;
    public static final int PHASE_FREE = 1;
    /**
     * Bounce limits for posX and posY. A bounce leaves the position at 1 or at these limits minus
     * 1.
     */
    static final int MAX_POS_X = 198;
    static final int MAX_POS_Y = 100;

    // 아이템 고유 식별자 및 이름
    public long itemId;
    public String itemName;
    public String displayName;
    public long ownerUserId;
    // 아이템 속성 (타입, 수치, 레벨, 서브레벨)
    public int itemType;
    public int value;
    public int level;
    public int subLevel;
    // 보조 값 및 활성 여부
    public int spare;
    public boolean active;

    // 애니메이션 페이즈 (고정/자유), 위치, 프레임, 타이머
    public int phase;
    public float posX;
    public float posY;
    public int frame;
    public int timer;
    public boolean facingLeft;
    private float velX;
    private float velY;

    // 활성 여부, 아이템 ID, 값, 레벨 초기화
    public static void clear(Cell cell) {
        // Only these four fields reset; names, subLevel and animation remain. Clearing active
        // makes the next placeItem re-randomize the cell.
        cell.active = false;
        cell.itemId = 0L;
        cell.value = 0;
        cell.level = 0;
    }

    // 셀을 그리드 위 무작위 위치로 초기화하고 애니메이션 페이즈 결정
    public static void randomize(Cell cell) {
        // Starts inside the bounce box, at least 5 from the low edges.
        cell.posX = GameUtils.nextRandom(188) + 5;
        cell.posY = 5 + GameUtils.nextRandom(90);
        if(GameUtils.nextRandom(100) < 50)
            cell.facingLeft = true;
        else
            cell.facingLeft = false;
        if(GameUtils.nextRandom(100) < 50) {
            cell.phase = PHASE_LOCKED;
            cell.timer = 60 + GameUtils.nextRandom(120);
            cell.frame = 0;
        } else {
            cell.phase = PHASE_FREE;
            cell.timer = 120 + GameUtils.nextRandom(120);
            cell.frame = GameUtils.nextRandom(31);
            randomizeVelocity(cell);
        }
    }

    // 자유 이동 페이즈를 위한 무작위 속도 벡터 생성
    private static void randomizeVelocity(Cell cell) {
        // Integer division happens before float conversion, so the direction is whole degrees.
        // Direction 0 gives an angle of 90°, velX ≈ 0 and velY = -speed.
        float opposite = GameUtils.nextRandom(3600) / 10;
        float speed = 0.5F + (GameUtils.nextRandom(300) * 0.001F);
        double angle = 3.1415926535897931D * (opposite + 90F) / 180D;
        cell.velX = -(float)Math.cos(angle) * speed;
        cell.velY = -(float)Math.sin(angle) * speed;
    }

    // 셀 애니메이션 프레임 갱신. 고정 페이즈에서 자유 이동 페이즈로 전환 반복
    public static void tick(Cell cell) {
        if(!cell.active)
            return;
        if(cell.phase == PHASE_LOCKED) {
            cell.timer--;
            if(cell.timer <= 0) {
                cell.phase = PHASE_FREE;
                cell.timer = 120 + GameUtils.nextRandom(120);
                randomizeVelocity(cell);
            }
        } else {
            // A zero velX counts as facing left.
            if(cell.velX > 0)
                cell.facingLeft = false;
            else
                cell.facingLeft = true;
            cell.posX += cell.velX;
            // Clamp, then reverse, so the cell never stays outside the box.
            if(cell.posX <= 0.0F) {
                cell.posX = 1.0F;
                cell.velX = -cell.velX;
            }
            if(cell.posX >= MAX_POS_X) {
                cell.posX = MAX_POS_X - 1;
                cell.velX = -cell.velX;
            }
            cell.posY += cell.velY;
            if(cell.posY <= 0.0F) {
                cell.posY = 1.0F;
                cell.velY = -cell.velY;
            }
            if(cell.posY >= MAX_POS_Y) {
                cell.posY = MAX_POS_Y - 1;
                cell.velY = -cell.velY;
            }
            cell.frame = (cell.frame + 1) % 31;
            cell.timer--;
            if(cell.timer <= 0) {
                cell.phase = PHASE_LOCKED;
                cell.timer = 60 + GameUtils.nextRandom(120);
                cell.frame = 0;
            }
        }
    }

    // source 셀의 모든 속성을 target에 복사
    static void copyFrom(Cell target, Cell source) {
        // spare is not copied.
        target.itemId = source.itemId;
        target.active = source.active;
        target.itemName = source.itemName;
        target.displayName = source.displayName;
        target.itemType = source.itemType;
        target.ownerUserId = source.ownerUserId;
        target.value = source.value;
        target.level = source.level;
        target.subLevel = source.subLevel;
        target.phase = source.phase;
        target.posX = source.posX;
        target.posY = source.posY;
        target.frame = source.frame;
        target.timer = source.timer;
        target.velX = source.velX;
        target.velY = source.velY;
        target.facingLeft = source.facingLeft;
    }
}
