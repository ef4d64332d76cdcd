/*
 * ORMLite SQLite helper for issues.db, holding tables for Issue, Page and Favorite. Each
 * construction stores the new helper in a static field, and the companion methods reach the
 * database only through that field. When no helper has been built, they do nothing, return null or
 * return an empty list. DAOs are fetched lazily and cached until close. Companion methods rethrow
 * SQLException undeclared through sneakyThrow, except getPage, which declares it. Raising the
 * version drops and recreates every table, losing all stored rows.
 */
package com.lanritro.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanritro.core.models.Favorite;
import com.lanritro.core.models.Issue;
import com.lanritro.core.models.Page;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IssueDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Set by the constructor, so the most recently constructed helper is the one every companion
     * method uses.
     */
    private static IssueDatabaseHelper instance;
    public static final DatabaseCompanion Companion = new DatabaseCompanion(null);
    private static final String DATABASE_NAME = "issues.db";
    /**
     * Any increase here makes onUpgrade drop all three tables, favorites included.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Cached DAOs, filled on first use by the getters and cleared in close.
     */
    private Dao<Issue, String> issueDao;
    private Dao<Page, String> pageDao;
    private Dao<Favorite, Integer> favoriteDao;

    protected IssueDatabaseHelper() {
        // MediaApplication.getInstance throws while the application instance is unset, so the
        // helper can only be constructed after MediaApplication.onCreate has registered itself.
        super(MediaApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
        instance = this;
    }

    public static final IssueDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Returns the cached DAO, asking ORMLite for it only on the first call after construction or
     * close.
     */
    public final Dao<Issue, String> getIssueDao() throws SQLException {
        if (this.issueDao == null) {
            this.issueDao = getDao(Issue.class);
        }
        return this.issueDao;
    }

    public final Dao<Page, String> getPageDao() throws SQLException {
        if (this.pageDao == null) {
            this.pageDao = getDao(Page.class);
        }
        return this.pageDao;
    }

    public final Dao<Favorite, Integer> getFavoriteDao() throws SQLException {
        if (this.favoriteDao == null) {
            this.favoriteDao = getDao(Favorite.class);
        }
        return this.favoriteDao;
    }

    @Override
    public void close() {
        // Clearing the cache makes the next getter call fetch a fresh DAO instead of reusing one
        // tied to the closed connection.
        this.issueDao = null;
        this.pageDao = null;
        this.favoriteDao = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creates Issue, Page and Favorite tables in that order. A failure leaves the earlier
            // tables created and is wrapped in RuntimeException.
            TableUtils.createTable(connectionSource, Issue.class);
            TableUtils.createTable(connectionSource, Page.class);
            TableUtils.createTable(connectionSource, Favorite.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores drop errors, so a missing table does not stop the recreate in
            // onCreate.
            TableUtils.dropTable(connectionSource, Issue.class, true);
            TableUtils.dropTable(connectionSource, Page.class, true);
            TableUtils.dropTable(connectionSource, Favorite.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static final class DatabaseCompanion {
        private DatabaseCompanion() {
        }

        public DatabaseCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final IssueDatabaseHelper getInstance() {
            return IssueDatabaseHelper.getInstance();
        }

        /**
         * Deletes the favorite with this id. A missing helper or an id with no row changes
         * nothing.
         */
        public final void deleteFavorite(int id) {
            try {
                IssueDatabaseHelper issueDatabaseHelper = getInstance();
                Dao<Favorite, Integer> favoriteDao = issueDatabaseHelper != null ? issueDatabaseHelper.getFavoriteDao() : null;
                if (favoriteDao != null) {
                    favoriteDao.deleteById(Integer.valueOf(id));
                }
            } catch (SQLException e) {
                throw DatabaseCompanion.<RuntimeException>sneakyThrow(e);
            }
        }

        /**
         * Inserts or updates one page under issueId. An existing row is matched on issueId and
         * pageId when issueId is given, and otherwise on pageId and type. A page with a null
         * pageId is always inserted as a new row.
         */
        public final void savePage(Page page, String issueId, String pageDir) {
            try {
                Intrinsics.checkParameterIsNotNull(page, "page");
                Intrinsics.checkParameterIsNotNull(pageDir, "pageDir");
                IssueDatabaseHelper issueDatabaseHelper = getInstance();
                Dao<Page, String> pageDao = issueDatabaseHelper != null ? issueDatabaseHelper.getPageDao() : null;
                if (pageDao != null) {
                    Page storedPage = null;
                    if (page.getPageId() != null) {
                        if (issueId != null) {
                            storedPage = pageDao.queryForFirst(pageDao.queryBuilder().where().eq("issueId", issueId).and()
                                    .eq("pageId", page.getPageId()).prepare());
                        } else {
                            storedPage = pageDao.queryForFirst(pageDao.queryBuilder().where().eq("pageId", page.getPageId()).and()
                                    .eq("type", page.getType()).prepare());
                        }
                    }
                    // The issueId, possibly null, is set before update or create, so the stored
                    // row carries it either way.
                    page.setIssueId(issueId);
                    // areEqual treats two null versions as equal. A stored version "2" against an
                    // incoming "3" deletes the files at getFilePath(pageDir) before the update.
                    if (storedPage != null) {
                        // A new version invalidates the downloaded page file
                        if (!Intrinsics.areEqual(storedPage.getVersion(), page.getVersion())) {
                            CoreUtils.Helper.deleteRecursively(new File(page.getFilePath(pageDir)));
                        }
                        // ORMLite updates by the page object's own id field. The return skips the
                        // create below.
                        pageDao.update(page);
                        return;
                    }
                    pageDao.create(page);
                }
            } catch (SQLException e) {
                throw DatabaseCompanion.<RuntimeException>sneakyThrow(e);
            }
        }

        public final void saveIssue(Issue issue) {
            try {
                IssueDatabaseHelper issueDatabaseHelper = getInstance();
                if (issueDatabaseHelper != null) {
                    // createOrUpdate inserts or updates depending on whether a row with this
                    // issue's id exists.
                    issueDatabaseHelper.getIssueDao().createOrUpdate(issue);
                }
            } catch (SQLException e) {
                throw DatabaseCompanion.<RuntimeException>sneakyThrow(e);
            }
        }

        public final void addFavorite(String issueId, String pageId) {
            try {
                Intrinsics.checkParameterIsNotNull(issueId, "issueId");
                Intrinsics.checkParameterIsNotNull(pageId, "pageId");
                IssueDatabaseHelper issueDatabaseHelper = getInstance();
                Dao<Favorite, Integer> favoriteDao = issueDatabaseHelper != null ? issueDatabaseHelper.getFavoriteDao() : null;
                // Adding the same issueId and pageId pair twice is a no-op, because a favorite is
                // created only when no row with that pair exists.
                if (favoriteDao != null && favoriteDao.queryForFirst(favoriteDao.queryBuilder().where().eq("issueId", issueId).and()
                        .eq("pageId", pageId).prepare()) == null) {
                    Favorite favorite = new Favorite();
                    favorite.setIssueId(issueId);
                    favorite.setPageId(pageId);
                    favoriteDao.create(favorite);
                }
            } catch (SQLException e) {
                throw DatabaseCompanion.<RuntimeException>sneakyThrow(e);
            }
        }

        /**
         * Saves each page in its own call with no surrounding transaction, so a failure partway
         * leaves the earlier pages saved.
         */
        public final void savePages(List<Page> pages, String issueId, String pageDir) {
            Intrinsics.checkParameterIsNotNull(pages, "pages");
            Intrinsics.checkParameterIsNotNull(pageDir, "pageDir");
            for (Page page : pages) {
                Companion.savePage(page, issueId, pageDir);
            }
        }

        /**
         * Returns the page with both ids, or null when no helper exists or no row matches.
         */
        public final Page getPage(String issueId, String pageId) throws SQLException {
            Intrinsics.checkParameterIsNotNull(issueId, "issueId");
            Intrinsics.checkParameterIsNotNull(pageId, "pageId");
            IssueDatabaseHelper issueDatabaseHelper = getInstance();
            Dao<Page, String> pageDao = issueDatabaseHelper != null ? issueDatabaseHelper.getPageDao() : null;
            if (pageDao != null) {
                return pageDao.queryForFirst(pageDao.queryBuilder().where().eq("issueId", issueId).and().eq("pageId", pageId).prepare());
            }
            return null;
        }

        /**
         * Builds favorites newest id first, each filled with its Issue and Page. Either of these
         * is null when its row is missing.
         */
        public final List<Favorite> getFavorites() {
            try {
                List<Favorite> favorites = new ArrayList<>();
                IssueDatabaseHelper issueDatabaseHelper = getInstance();
                Dao<Favorite, Integer> favoriteDao = issueDatabaseHelper != null ? issueDatabaseHelper.getFavoriteDao() : null;
                Dao<Issue, String> issueDao = issueDatabaseHelper != null ? issueDatabaseHelper.getIssueDao() : null;
                if (favoriteDao != null && issueDao != null) {
                    for (Favorite favorite : favoriteDao.query(favoriteDao.queryBuilder().orderBy("id", false).prepare())) {
                        if (favorite.getIssueId() != null && favorite.getPageId() != null) {
                            // queryForId returns null for an unknown issue id, and the favorite is
                            // still added.
                            favorite.setIssue(issueDao.queryForId(favorite.getIssueId()));
                            favorite.setPage(Companion.getPage(favorite.getIssueId(), favorite.getPageId()));
                            favorites.add(favorite);
                        } else {
                            // Incomplete favorites are removed instead of returned
                            favoriteDao.delete(favorite);
                        }
                    }
                }
                // Empty when no helper exists, when either DAO is null or when no complete
                // favorites remain.
                return favorites;
            } catch (SQLException e) {
                throw DatabaseCompanion.<RuntimeException>sneakyThrow(e);
            }
        }

        /* Rethrows a checked exception without declaring it. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
