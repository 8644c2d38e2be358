/*
 * With no context registered it returns the cached channel, which is null until ChannelUtil.init
 * or getChannel has run once.
 */
package channel;

import app.core.AppContext;

/**
 * The channel read by ChannelUtil, for code without a context.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return AppContext.getInstance().getContext() == null
                ? ChannelUtil.channel : ChannelUtil.getChannel(AppContext.getInstance().getContext());
    }
}
