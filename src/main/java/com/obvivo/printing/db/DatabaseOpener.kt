package com.obvivo.printing.db

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.obvivo.printing.desktop.Platform
import java.io.File

class DatabaseOpener private constructor(private val appDir: String) {
    constructor() : this(Platform.appDataDir)

    fun open(): SqlDriver {
        if (!File(appDir).exists()) File(appDir).mkdirs()
        val dbFile = File(appDir, "app.db")
        val versionFile = File(appDir, "migration.version")

        val driver: SqlDriver = JdbcSqliteDriver("jdbc:sqlite:${dbFile.absolutePath}")
        // Raise this when adding a migration. Stored versions at or above it skip upgrading.
        val latest = 2L // 현재 스키마 버전

        // A) .db 없음 → 최신(생성 SQL) + 버전 기록
        if (!dbFile.exists()) {
            AppStorage.schema().create(driver)               // 전체 ddl로 생성
            versionFile.writeText(latest.toString())
            return driver
        }

        // B) 현재 버전 읽기 (숫자가 아니면 최신으로 간주)
        val current: Long = versionFile.takeIf { it.exists() }?.readText()?.toLongOrNull() ?: latest

        // C) 최신이면 그대로 사용
        if (current >= latest) return driver

        // D) 구버전 → 순차 업그레이드 후 버전 저장
        AppStorage.schema().migrate(driver, current, latest)
        // Written only after the upgrade returns, so a failed upgrade keeps the old version and
        // runs again next open.
        versionFile.writeText(latest.toString())
        return driver
    }
}
