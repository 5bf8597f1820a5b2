/*
 * Stores cached EventBean rows through ORMLite: inserts single events, deletes by id list or by
 * time cutoff, and reads batches per groupType. Every operation goes through getDao, so dbHelper
 * from the constructor must be set first; SQL errors are printed and swallowed, leaving callers a
 * boolean, nothing, or an empty list.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.EDBHelper;
import com.mm.android.eventcollectionmodule.JJEvent.ELogger;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class EventBeanDao extends BaseDao<EventBean> {

    public EventBeanDao(Context mContext) {
        super(mContext);
        this.dbHelper = EDBHelper.getInstance(context);
    }

    public boolean save(EventBean type) {
        //1.拿到getDao
        //2. dao创建到数据库中
        try {
            Dao<EventBean, Integer> dao = getDao();
            dao.create(type);
            ELogger.log("JJEvent-->", "save to db success-->"+type.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
         
            // A missing-column error means the stored table no longer matches EventBean's fields,
            // so the table is dropped and recreated and the insert retried; dropping discards
            // every cached event, not only the new one.
            if (e.getMessage().contains("no column named")){
                try {
                    TableUtils.dropTable(dbHelper.getConnectionSource(), EventBean.class,true);
                    TableUtils.createTable(dbHelper.getConnectionSource(), EventBean.class);
                    ELogger.log("JJEvent-->","has no column named,so dropTable");
                    getDao().create(type);   
                    ELogger.log("JJEvent-->", "reload : save to db success-->");
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }

            return false;
        }
    }

    public void deleteByIds(List<EventBean> eventBeans) {
        // Null or empty input does nothing.
        if (eventBeans == null || eventBeans.size() == 0){
            return;
        }

        try {
            // Ids are gathered into one IN clause so all rows go in a single delete.
            ArrayList<Long> ids = new ArrayList<>();
            for (EventBean bean : eventBeans){
                ids.add(bean.getId());
            }
            DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().in("id", ids);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void deleteBefore(String time) {
        try {
            DeleteBuilder<EventBean, Integer> updateBuilder = this.getDao().deleteBuilder();
            // Removes rows whose time column is below the given string cutoff.
            updateBuilder.where().lt("time", time);
            updateBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<EventBean, Integer> getDao() throws SQLException {
        return dbHelper.getDao(EventBean.class);
    }


    public List<EventBean> queryByGroupType(long count, String groupType) {
        try {
            QueryBuilder<EventBean, Integer> eventBeanIntegerQueryBuilder =  (QueryBuilder<EventBean, Integer>) getDao().queryBuilder();
            // Ascending id gives the oldest inserted rows first, capped at count and filtered to
            // one groupType; for count 50 the first 50 matching rows come back.
            Where<EventBean, Integer> where = eventBeanIntegerQueryBuilder.orderBy("id",true).limit(count).where();
            where.eq("groupType",groupType);

            List<EventBean> eventBeans = eventBeanIntegerQueryBuilder.query();

            return eventBeans;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
