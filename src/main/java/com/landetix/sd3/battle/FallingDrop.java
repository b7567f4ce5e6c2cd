package com.landetix.sd3.battle;

/**
 * 떨어지는 드롭 아이템
 */
class FallingDrop {
    float posX;			// 화면 X 위치
    float posY;			// 화면 Y 위치
    float targetY;			// 기준 Y (상승/낙하 시작점)
    float fallDistance;		// 이동 거리
    float velocity;			// 낙하 속도 (프레임마다 증가)
    float targetPos;		// 착지 Y
    // state: 0=상승, 1=낙하
    int state;

    /** 상태 복사 */
    static void copyFrom(FallingDrop dst, FallingDrop src) {
        // Copies every field. removeDrop shifts pool entries down with this, so a field left out
        // here would stay behind in the old slot.
        dst.posX = src.posX;
        dst.posY = src.posY;
        dst.targetY = src.targetY;
        dst.fallDistance = src.fallDistance;
        dst.velocity = src.velocity;
        dst.targetPos = src.targetPos;
        dst.state = src.state;
    }
}
