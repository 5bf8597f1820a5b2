/*
 * Caches the channels of one account's cloud devices through an ORMLite Dao fetched from the
 * account's DatabaseHelper on each call. Lookups go by generated id, by device SN plus channel
 * number, or by SN for a whole list sorted by channel number. Writes update a whole row or a
 * single column. saveChannelList swaps the entire table inside one transaction and carries old ids
 * over, so an id read earlier still finds the same channel. Every SQLException is printed and
 * becomes null, an empty list or no effect.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channels of the cloud devices of one account (table "channels" of its DatabaseHelper),
 * found by device SN and channel number. A database error reads as no channel.
 */
public class ChannelDao {

    private final DatabaseHelper helper;

    private ChannelDao(Context context, String account) {
        helper = DatabaseHelper.getHelper(context, account);
    }

    public static ChannelDao getInstance(Context context, String account) {
        return new ChannelDao(context, account);
    }

    private Dao<ChannelEntity, Integer> getDao() throws SQLException {
        return helper.getDao(ChannelEntity.class);
    }

    public ChannelEntity getChannelEntityById(int id) {
        try {
            // queryForId returns null when no row has this id, the same as on an error.
            return getDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ChannelEntity getChannelBySNAndNum(String deviceSN, int num) {
        try {
            return getDao().queryBuilder().where().eq(ChannelEntity.COLUMN_DEVICE_SN, deviceSN)
                    .and().eq(ChannelEntity.COLUMN_NUM, num).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<ChannelEntity> getChannelListBySN(String deviceSN) {
        try {
            // Ascending by channel number, e.g. channels 3, 1, 2 of a device come back as 1, 2, 3.
            return getDao().queryBuilder().orderBy(ChannelEntity.COLUMN_NUM, true).where().eq(ChannelEntity.COLUMN_DEVICE_SN, deviceSN).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void updateChannel(ChannelEntity channel) {
        try {
            // The row is matched by the entity's id, so the entity must carry the id it was read
            // with.
            getDao().update(channel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateChannelStreamType(int id, int streamType) {
        try {
            UpdateBuilder<ChannelEntity, Integer> builder = getDao().updateBuilder();
            // Only the stream type column of the row with this id changes; the rest stays as
            // cached. An unknown id updates nothing.
            builder.updateColumnValue(ChannelEntity.COLUMN_STREAM_TYPE, streamType).where().idEq(id);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the cache hold exactly these channels, as the server listed them. A channel already
     * cached under the same device SN and number keeps its id.
     */
    public void saveChannelList(final List<ChannelEntity> channels) {
        try {
            final Dao<ChannelEntity, Integer> dao = getDao();
            TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                // Key is SN and number joined by '#', e.g. SN "AB12" channel 3 gives "AB12#3". Ids
                // are read before the delete below wipes them.
                Map<String, Integer> ids = new HashMap<>();
                for (ChannelEntity cached : dao.queryForAll()) {
                    ids.put(cached.getDeviceSN() + "#" + cached.getNum(), cached.getId());
                }
                // Clears every row, including channels of devices absent from the new list. If a
                // later step throws, the transaction rolls back and the old rows remain.
                dao.deleteBuilder().delete();
                for (ChannelEntity channel : channels) {
                    // create inserts under a newly generated id; updateId then renumbers the row.
                    // For example, "AB12#3" cached as 7 is inserted fresh and moved to 7, which is
                    // free because the table was just emptied.
                    dao.create(channel);
                    Integer id = ids.get(channel.getDeviceSN() + "#" + channel.getNum());
                    if (id != null) {
                        dao.updateId(channel, id);
                    }
                }
                // The Callable must return something; no result is needed.
                return null;
            });
        } catch (SQLException e) {
            // Reached when the transaction failed and was rolled back; the cache is unchanged and
            // the caller is not told.
            e.printStackTrace();
        }
    }
}
