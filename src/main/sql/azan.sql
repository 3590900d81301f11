-- Steps that let the athan sound on phones that stop background apps, one text per brand and Android
-- version, read by AzanDB for AthanBugSolutionActivity. The build turns this file into the asset
-- db/azan.db. In body, AzanDB replaces app_name with the app's name and app_final_description with
-- the closing note from the string resources. user_version is AzanDB's DATABASE_VERSION.
CREATE TABLE data (
    id INTEGER PRIMARY KEY,
    brand TEXT NOT NULL,
    android_version TEXT NOT NULL,
    body TEXT NOT NULL
);

INSERT INTO data (id, brand, android_version, body) VALUES
    (1, 'سامسونگ', 'اندروید ۹', 'در تنظیمات گوشی بخش «نگهداری دستگاه» و سپس «باتری» را باز کنید و app_name را از فهرست برنامه‌های خوابیده بیرون بیاورید. app_final_description'),
    (2, 'سامسونگ', 'اندروید ۱۰ و بالاتر', 'در تنظیمات گوشی به «برنامه‌ها» بروید، app_name را انتخاب کنید و در بخش «باتری» گزینه «بدون محدودیت» را بزنید. app_final_description'),
    (3, 'شیائومی', 'اندروید ۹', 'برنامه «امنیت» را باز کنید، در «باتری» گزینه «صرفه‌جویی برنامه‌ها» را بزنید و برای app_name حالت «بدون محدودیت» را برگزینید. app_final_description'),
    (4, 'شیائومی', 'اندروید ۱۰ و بالاتر', 'در تنظیمات به «برنامه‌ها» و سپس app_name بروید، «شروع خودکار» را روشن کنید و «صرفه‌جویی باتری» را روی «بدون محدودیت» بگذارید. app_final_description'),
    (5, 'هواوی', 'اندروید ۹', 'در تنظیمات «باتری» و سپس «اجرای برنامه» را باز کنید، مدیریت خودکار app_name را خاموش کنید و هر سه گزینه اجرا را روشن بگذارید. app_final_description'),
    (6, 'سایر برندها', 'همه نسخه‌ها', 'در تنظیمات گوشی بهینه‌سازی باتری را برای app_name خاموش کنید تا اذان در پس‌زمینه پخش شود. app_final_description');

PRAGMA user_version = 3;
