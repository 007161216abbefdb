/*
 * Saves a decoded family sync payload by turning it into an entity and upserting it through the
 * DAO.
 */
package com.minozo.app.ui

import com.minozo.app.data.FamilyDao
import com.minozo.app.util.FamilySyncPayload

// Converts the decoded payload into an entity and upserts it.
internal suspend fun upsertDecodedMember(familyDao: FamilyDao, decoded: FamilySyncPayload) {
    familyDao.upsert(decoded.toEntity())
}
