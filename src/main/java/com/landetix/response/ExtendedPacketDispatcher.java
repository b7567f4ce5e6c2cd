/*
 * Routes a received JSON reply by the type of its queue entry, handling a few types here and
 * passing every other type to PacketDispatcher.dispatch. Type 9011 goes to stageProcessor, types
 * 11 to 14 to userProcessor, and 200000 to 200003 to mailProcessor. The constructor first lets the
 * parent set game, playerState and replayProcessor. It then assigns nine processor fields with its
 * own handler classes, which the parent's routing also uses.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;

import org.json.JSONObject;

public class ExtendedPacketDispatcher extends PacketDispatcher {

    @Override
    public synchronized int dispatch(QueueEntry queue, String msgRecv) {
        int retValue;
        retValue = -1;
        NetConfig.log(StringTable.getString("Net_ReceiveProcess.0"), msgRecv);
        try {
            JSONObject jObject2 = new JSONObject(msgRecv);
            int msgFunc = queue.type;
            if (msgFunc != 9011) {
                switch (msgFunc) {
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return this.userProcessor.handleResponse(jObject2, queue);
                    case 200000:
                    case 200001:
                    case 200002:
                    case 200003:
                        return this.mailProcessor.handle(jObject2, queue);
                    default:
                        // The parent logs and parses msgRecv again and applies its own routing
                        // table, now using the handlers assigned in this constructor.
                        return super.dispatch(queue, msgRecv);
                }
            } else {
                return this.stageProcessor.dispatch(jObject2, queue);
            }
        } catch (Exception e) {
            // A parse or handler exception leaves retValue at -1.
            e.printStackTrace();
        }
        return retValue;
    }

    ExtendedPacketDispatcher(GameView gameInstance) {
        super(gameInstance);
        this.userProcessor = new WeChatHandler(gameInstance);
        this.roomProcessor = new ExtendedServerResponseHandler(gameInstance);
        this.stageProcessor = new PurchaseHandler(gameInstance);
        this.matchProcessor = new ExtendedGameProcessHandler(gameInstance);
        this.worldProcessor = new SupplementHandler(gameInstance);
        this.shopProcessor = new FallbackHandler(gameInstance);
        this.itemProcessor = new ExtendedGuildResponseHandler(gameInstance);
        this.questProcessor = new DefaultHistoryRelicProcessor(gameInstance);
        this.mailProcessor = new RewardResponseHandler(gameInstance);
    }
}
