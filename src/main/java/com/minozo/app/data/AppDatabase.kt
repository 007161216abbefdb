/*
 * Defines the Room database over eleven entity tables at schema version 7, exposes five DAOs, and
 * hands out one shared instance built lazily with double-checked locking. An upgrade from version
 * 6 runs MIGRATION_6_7, which adds one column and keeps existing data. Any other version change
 * without a migration path falls back to dropping and recreating every table, so all stored data
 * is lost.
 */
package com.minozo.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [AppLimitEntity::class, AppUsageEntity::class, FamilyMemberEntity::class, PairedDeviceEntity::class, ChoreDefinitionEntity::class, ChoreCompletionEntity::class, RewardRedemptionEntity::class, TamperEventEntity::class, DailyBonusEntity::class, PointsTransactionEntity::class, RewardDefinitionEntity::class],
    version = 7,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun usageDao(): UsageDao
    abstract fun familyDao(): FamilyDao
    abstract fun pairedDeviceDao(): PairedDeviceDao
    abstract fun choreDao(): ChoreDao
    abstract fun rewardDao(): RewardDao

    companion object {
        @Volatile private var instance: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases. Using applicationContext keeps the singleton from
                // holding on to a shorter-lived context.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "minozo.db")
                    .addMigrations(MIGRATION_6_7)
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }
    }
}

private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // DEFAULT 0 gives existing rows false for the new Boolean column, which matches the
        // entity's default.
        db.execSQL("ALTER TABLE app_limit ADD COLUMN exemptFromGlobalLimit INTEGER NOT NULL DEFAULT 0")
    }
}
