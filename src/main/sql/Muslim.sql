-- Countries and cities that SelectLocationTabsActivity offers. The build turns this file into the
-- asset db/Muslim.db (sqlite3 Muslim.db < Muslim.sql); SplashActivity copies it to the databases dir.
-- latitude and longitude in degrees (north and east positive), altitude in metres above sea level.
CREATE TABLE countries (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);

CREATE TABLE cities (
    id INTEGER PRIMARY KEY,
    country_id INTEGER NOT NULL REFERENCES countries (id),
    name TEXT NOT NULL,
    latitude REAL NOT NULL,
    longitude REAL NOT NULL,
    altitude REAL NOT NULL DEFAULT 0
);

INSERT INTO countries (id, name) VALUES (1, 'ایران');
INSERT INTO countries (id, name) VALUES (2, 'عراق');
INSERT INTO countries (id, name) VALUES (3, 'عربستان سعودی');
INSERT INTO countries (id, name) VALUES (4, 'سوریه');
INSERT INTO countries (id, name) VALUES (5, 'افغانستان');

INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'تهران', 35.6892, 51.3890, 1190);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'مشهد', 36.2605, 59.6168, 995);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'قم', 34.6399, 50.8759, 928);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'اصفهان', 32.6546, 51.6680, 1574);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'شیراز', 29.5918, 52.5837, 1500);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (1, 'تبریز', 38.0800, 46.2919, 1351);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (2, 'بغداد', 33.3152, 44.3661, 34);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (2, 'نجف', 32.0259, 44.3462, 60);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (2, 'کربلا', 32.6160, 44.0249, 30);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (2, 'سامرا', 34.1983, 43.8742, 70);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (3, 'مکه', 21.4225, 39.8262, 277);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (3, 'مدینه', 24.4672, 39.6024, 608);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (3, 'ریاض', 24.7136, 46.6753, 612);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (4, 'دمشق', 33.5138, 36.2765, 680);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (4, 'حلب', 36.2021, 37.1343, 379);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (5, 'کابل', 34.5553, 69.2075, 1791);
INSERT INTO cities (country_id, name, latitude, longitude, altitude) VALUES (5, 'هرات', 34.3529, 62.2040, 920);
