-- Stand-in for the restaurant's SQL Server, used for running and testing the app here: the seed,
-- a small restaurant. Loaded into each new server's H2 database after sema.sql; the PNG pictures
-- (RESIM) are drawn by Tohum.java. Key facts that tests may rely on:
--
-- Login: database RESTORAN, user tablet, password tablet123 (SqlServerSunucu constants).
-- Location 1 "Merkez Şube" (the waiters'); location 2 "Sahil Şube" only hides things from location 1.
-- Sections (POS_BOLUM) of location 1: 1 Salon, 2 Bahçe, 3 Teras (4 Sahil Salonu is location 2).
-- Tables (POS_MASA): Salon 11 S1, 12 S2, 13 S3, 14 S4 | Bahçe 21 B1, 22 B2, 23 B3 | Teras 31 T1, 32 T2.
-- Open ticket: POS_GECICI 5001 on table 12 "S2" (Salon), 2 guests, waiter 7, last activity 45 minutes
--   before the server started (SON_TARIH), total 690.00; ticket 5000 on S1 is closed (KAPANDI 1).
--   Lines: 6001 Adana Kebap x2 at 250.00 with companion Közlenmiş Biber (15.00) and add-on Acılı;
--          6002 Türk Kahvesi x2 at 60.00; 6003 Künefe x1 half portion (FIYAT_CARPANI 0.5) at 140.00 with
--          add-on Kaymaklı (25.00).
-- Waiters (KULLANICI): PIN "123456" -> 7 Ahmet Yılmaz, home section 1 Salon, not restricted;
--   PIN "1234" -> 8 Ayşe Demir, section 2 Bahçe, EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR 1;
--   PIN "654321" -> 9, inactive (no login). Both: user price list 1, staff price list 2.
-- Price lists (STOK_FIYAT_AD): 1 Salon Fiyatı (default, FIRMASABITLERI), 2 Personel Fiyatı. Currency 1 TRY.
-- Groups (STOK_GRUP, "R;G;B"): 1 Yiyecekler > 11 Ana Yemekler > 111 Izgaralar; 1 > 12 Çorbalar;
--   2 İçecekler > 21 Sıcak İçecekler, 22 Soğuk İçecekler; 3 Tatlılar; 4 Kahvaltı (location 2 only);
--   9 Garnitürler (not a shortcut: companions only); 8 Eski Menü (inactive).
-- Products: id name group [list 1 / list 2] discount VAT barcode
--   101 Adana Kebap 111 [250.00/220.00] "10+5" 10% 869000000101 (image; companions 120 free, 121 +15.00;
--       notes Acılı 0, Ekstra lavaş 12.50 (card price over the note's 10.00))
--   102 Tavuk Şiş 111 [210.00/185.00] - 10% 869000000102 (image; companion 122 always, not chosen)
--   103 Mercimek Çorbası 12 [90.00/-] "5" 10% 869000000103
--   104 Türk Kahvesi 21 [60.00/50.00] - 10% 869000000104 (image; note Şekersiz)
--   105 Çay 21 [20.00/15.00] - 10% 869000000105
--   106 Ayran 22 [35.00/-] - 10% 869000000106
--   107 Kola 22 [45.00/-] "10" 20% price without VAT (KDV_DAHILMI 0) 869000000107 (note Buzsuz)
--   108 Künefe 3 [140.00/120.00] "10+5" 10% 869000000108 (image; note Kaymaklı 25.00)
--   109 Menemen 4 [180.00] (location 2's group); 110 Eski Köfte inactive;
--   120 Patates Kızartması 40.00, 121 Közlenmiş Biber 15.00, 122 Çoban Salata 35.00 (group 9, companions).
-- Descriptions (KART_ACIKLAMA) "Name---text" for 101, 103, 108.
-- Pictures (RESIM IDX/ID/SIRA): 1/1/0 logo, 2/1/1 background, 3/101, 4/102, 5/104, 6/108.
-- SEQUNCES: POS_GECICI_GARSON_CAGIR last 1000, so the first saved call gets ID 1001.
-- POS_TABLETLER_GUNCELLEME_ALSIN: one date, 2024-05-01 09:30:00.

INSERT INTO LOKASYON VALUES (1, 'Merkez Şube'), (2, 'Sahil Şube');
INSERT INTO POS_BOLUM (ID, AD, LOKASYON, SIRA, AKTIF) VALUES (1, 'Salon', 1, 1, 1), (2, 'Bahçe', 1, 2, 1),
  (3, 'Teras', 1, 3, 1), (4, 'Sahil Salonu', 2, 1, 1);
INSERT INTO POS_MASA (ID, USTID, AD, KISI_SAYISI, SIRA) VALUES (11, 1, 'S1', 4, 1), (12, 1, 'S2', 4, 2),
  (13, 1, 'S3', 6, 3), (14, 1, 'S4', 2, 4), (21, 2, 'B1', 4, 1), (22, 2, 'B2', 4, 2), (23, 2, 'B3', 8, 3),
  (31, 3, 'T1', 2, 1), (32, 3, 'T2', 2, 2), (41, 4, 'SH1', 4, 1);
INSERT INTO STOK_FIYAT_AD VALUES (1, 'Salon Fiyatı'), (2, 'Personel Fiyatı');
INSERT INTO PERSONEL VALUES (1, 'Ahmet', 'Yılmaz', 2, 1, NULL, NULL, 0), (2, 'Ayşe', 'Demir', 2, 2, NULL, NULL, 1),
  (3, 'Cem', 'Arslan', 2, 1, NULL, NULL, 0);
INSERT INTO KULLANICI VALUES (7, 'Ahmet Yılmaz', '123456', 1, 1, 1, 1), (8, 'Ayşe Demir', '1234', 2, 1, 1, 1),
  (9, 'Cem Arslan', '654321', 3, 1, 1, 0);
INSERT INTO CARI VALUES (1, 'Peşin Müşteri', 1), (2, 'Mehmet Kaya', 2);
INSERT INTO DOVIZ_AD VALUES (1, 'TRY'), (2, 'USD'), (3, 'EUR');
INSERT INTO STOK_VERGI VALUES (1, 'KDV %1', 1.00, 1), (2, 'KDV %10', 10.00, 2), (3, 'KDV %20', 20.00, 3);
INSERT INTO STOK_BIRIM VALUES (1, 'Adet', 1, 0, '', ''), (2, 'Porsiyon', 1, 0, '', ''), (3, 'Bardak', 1, 0, '', '200 ml'),
  (4, 'Kg', 1, 1, '1000 g', '');

INSERT INTO STOK_GRUP (ID, USTID, AD, AKTIF, KISAYOL, GARSONIYE, RENK, SIRA) VALUES
  (1, 0, 'Yiyecekler', 1, 1, 0, '192;57;43', 1), (2, 0, 'İçecekler', 1, 1, 0, '41;128;185', 2),
  (3, 0, 'Tatlılar', 1, 1, 0, '142;68;173', 3), (4, 0, 'Kahvaltı', 1, 1, 0, '243;156;18', 4),
  (8, 0, 'Eski Menü', 0, 1, 0, '0;0;0', 8), (9, 0, 'Garnitürler', 1, 0, 0, '127;140;141', 9),
  (11, 1, 'Ana Yemekler', 1, 1, 0, '231;76;60', 1), (12, 1, 'Çorbalar', 1, 1, 0, '230;126;34', 2),
  (111, 11, 'Izgaralar', 1, 1, 0, '211;84;0', 1),
  (21, 2, 'Sıcak İçecekler', 1, 1, 0, '52;152;219', 1), (22, 2, 'Soğuk İçecekler', 1, 1, 0, '26;188;156', 2);
INSERT INTO STOK_GRUP_LOKASYON VALUES (1, 1, 1), (2, 2, 1), (3, 4, 2);

INSERT INTO STOK (ID, KOD, STOK_GRUP, AD, STOK_VERGI, ISKONTO, PUAN, SON_ALIS_FIYAT, YAZICI, AKTIF, KISAYOL,
  PISIRME_SURESI, KALORI) VALUES
  (101, 'ADN', 111, 'Adana Kebap', 2, '10+5', 5, 120.00, 1, 1, 1, 20, 650),
  (102, 'TVK', 111, 'Tavuk Şiş', 2, '', 4, 90.00, 1, 1, 1, 18, 480),
  (103, 'MRC', 12, 'Mercimek Çorbası', 2, '5', 1, 25.00, 1, 1, 1, 5, 180),
  (104, 'KHV', 21, 'Türk Kahvesi', 2, '', 1, 12.00, 2, 1, 1, 7, 10),
  (105, 'CAY', 21, 'Çay', 2, '', 0, 3.00, 2, 1, 1, 3, 0),
  (106, 'AYR', 22, 'Ayran', 2, '', 0, 10.00, 2, 1, 1, 0, 80),
  (107, 'KOL', 22, 'Kola', 3, '10', 0, 15.00, 2, 1, 1, 0, 140),
  (108, 'KNF', 3, 'Künefe', 2, '10+5', 3, 50.00, 1, 1, 1, 15, 550),
  (109, 'MNM', 4, 'Menemen', 2, '', 2, 40.00, 1, 1, 1, 12, 350),
  (110, 'KFT', 111, 'Eski Köfte', 2, '', 0, 60.00, 1, 0, 1, 15, 500),
  (120, 'PTS', 9, 'Patates Kızartması', 2, '', 0, 8.00, 1, 1, 0, 8, 300),
  (121, 'BBR', 9, 'Közlenmiş Biber', 2, '', 0, 3.00, 1, 1, 0, 5, 40),
  (122, 'SLT', 9, 'Çoban Salata', 2, '', 0, 7.00, 1, 1, 0, 5, 90);
INSERT INTO STOK_STOK_BIRIM (ID, STOK, STOK_BIRIM, CARPAN, VARSAYILAN) VALUES
  (1011, 101, 2, 1, 1), (1021, 102, 2, 1, 1), (1031, 103, 2, 1, 1), (1041, 104, 1, 1, 1), (1051, 105, 3, 1, 1),
  (1061, 106, 3, 1, 1), (1071, 107, 1, 1, 1), (1081, 108, 2, 1, 1), (1091, 109, 2, 1, 1), (1101, 110, 2, 1, 1),
  (1201, 120, 2, 1, 1), (1211, 121, 2, 1, 1), (1221, 122, 2, 1, 1);
INSERT INTO STOK_BARKOD (ID, STOK_STOK_BIRIM, BARKOD, MIKTAR)
  SELECT ID, ID, '869000000' || CAST(STOK AS VARCHAR), 1 FROM STOK_STOK_BIRIM;
INSERT INTO STOK_STOK_BIRIM_FIYAT (ID, STOK_STOK_BIRIM, DOVIZ_AD, STOK_FIYAT_AD, FIYAT, KDV_DAHILMI) VALUES
  (10111, 1011, 1, 1, 250.00, 1), (10112, 1011, 1, 2, 220.00, 1),
  (10211, 1021, 1, 1, 210.00, 1), (10212, 1021, 1, 2, 185.00, 1),
  (10311, 1031, 1, 1, 90.00, 1),
  (10411, 1041, 1, 1, 60.00, 1), (10412, 1041, 1, 2, 50.00, 1),
  (10511, 1051, 1, 1, 20.00, 1), (10512, 1051, 1, 2, 15.00, 1),
  (10611, 1061, 1, 1, 35.00, 1),
  (10711, 1071, 1, 1, 45.00, 0),
  (10811, 1081, 1, 1, 140.00, 1), (10812, 1081, 1, 2, 120.00, 1),
  (10911, 1091, 1, 1, 180.00, 1), (11011, 1101, 1, 1, 200.00, 1),
  (12011, 1201, 1, 1, 40.00, 1), (12111, 1211, 1, 1, 15.00, 1), (12211, 1221, 1, 1, 35.00, 1);

INSERT INTO KART_ACIKLAMA VALUES
  (101, 'Adana Kebap---Zırh kıyması, acı biber ve kuyruk yağıyla közde pişer; lavaş, soğan ve közlenmiş domatesle gelir.'),
  (103, 'Mercimek Çorbası---Kırmızı mercimek, tereyağı ve nane; limon ve kıtır ekmekle.'),
  (108, 'Künefe---Hatay peyniriyle, şerbetli ve sıcak; üzerine Antep fıstığı.');
INSERT INTO STOK_NOTLARI VALUES (1, 'Acılı', 0), (2, 'Az pişmiş', 0), (3, 'Ekstra lavaş', 10.00), (4, 'Kaymaklı', 25.00),
  (5, 'Buzsuz', 0), (6, 'Şekersiz', 0);
INSERT INTO STOK_KART_NOTLARI VALUES (1, 101, 1, 0), (2, 101, 3, 12.50), (3, 108, 4, 0), (4, 104, 6, 0), (5, 107, 5, 0);
INSERT INTO STOK_BIRLIKTE_SATILANLAR VALUES
  (1, 101, 120, 1201, '869000000120', 1, 1, 0), (2, 101, 121, 1211, '869000000121', 1, 1, 15.00),
  (3, 102, 122, 1221, '869000000122', 1, 0, 0);

INSERT INTO FIRMASABITLERI VALUES (1, 'Lezzet Durağı', 'Moda Cad. No:12 Kadıköy/İstanbul', 34, 27, 28, 29, 0, 0,
  1, 1, 1, '', 'lezzetduragi', 'lezzetduragi', 'lezzetduragi.ist', 0);
INSERT INTO POS_TABLETLER_GUNCELLEME_ALSIN (TARIH) VALUES ('2024-05-01 09:30:00');

INSERT INTO POS_GECICI VALUES
  (5000, 11, 3, 1, '0', 1, 1, 7, 1, DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
  (5001, 12, 2, 1, '0', 0, 0, 7, 1, DATEADD(MINUTE, -70, LOCALTIMESTAMP), DATEADD(MINUTE, -45, LOCALTIMESTAMP));
INSERT INTO POS_GECICI_DETAY (ID, POS_GECICI, STOK, STOK_STOK_BIRIM, BARKOD, MIKTAR, FIYAT_CARPANI, FIYAT, DOVIZ_AD,
  KDV_DAHILMI, ISKONTO, ISKONTO_HESAP, SANDALYE, YAZILDI, GARSON, TARIH) VALUES
  (6000, 5000, 105, 1051, '869000000105', 3, 1, 20.00, 1, 1, '', 0, 1, 1, 7, DATEADD(DAY, -1, LOCALTIMESTAMP)),
  (6001, 5001, 101, 1011, '869000000101', 2, 1, 250.00, 1, 1, '10+5', 14.5, 1, 1, 7, DATEADD(MINUTE, -70, LOCALTIMESTAMP)),
  (6002, 5001, 104, 1041, '869000000104', 2, 1, 60.00, 1, 1, '', 0, 2, 1, 7, DATEADD(MINUTE, -70, LOCALTIMESTAMP)),
  (6003, 5001, 108, 1081, '869000000108', 1, 0.5, 140.00, 1, 1, '10+5', 14.5, 1, 1, 7, DATEADD(MINUTE, -45, LOCALTIMESTAMP));
INSERT INTO POS_GECICI_DETAY_BIRLIKTE_SATILANLAR VALUES (7001, 6001, 2, 121, '869000000121', 1, 15.00);
INSERT INTO POS_GECICI_DETAY_NOTLARI VALUES (8001, 6001, 1, 0), (8002, 6003, 4, 25.00);

INSERT INTO SEQUNCES (TABLO, SON_ID) VALUES ('POS_GECICI_GARSON_CAGIR', 1000);
