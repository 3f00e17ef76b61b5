#!/usr/bin/env python3
# Builds the prebuilt databases in ../assets (not packaged itself):
#   SuBibleDB1.db .. SuBibleDB66.db  table suBibleT<n>(bibid, bibhname, hnv, chapter)
#   perusal_2020                     table su_perusal(date, chapter1..chapter5)
#   DailyBible.sqlite                table ZDAILYBIBLEREADINFO, one seed row
# Verse text: World English Bible (public domain), Debian sword-text-web, read with
# `mod2imp engWEB2015eb` (libsword-utils). Book abbreviations and chapter counts come from
# res/values/arrays.xml, so bibhname letters equal the app's abbreviation arrays.
# Run: python3 make_bible_dbs.py
import datetime, html, os, re, sqlite3, subprocess, xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', 'assets')
arrays = {a.get('name'): [i.text for i in a] for a in ET.parse(
    os.path.join(HERE, '..', 'res', 'values', 'arrays.xml')).getroot()}
ABBR = arrays['old_bible_abbreviation_list'] + arrays['new_bible_abbreviation_list']
COUNT = [int(c) for c in arrays['old_bible_count_list'] + arrays['new_bible_count_list']]


def plain(osis):
    osis = osis.split('<chapter eID=')[0]      # what follows a chapter's end is not verse text
    s = re.sub(r'<note\b.*?</note>', ' ', osis, flags=re.S)
    s = re.sub(r'<(title|speaker)\b[^>]*>.*?</\1>', ' ', s, flags=re.S)
    s = html.unescape(re.sub(r'<[^>]*>', '', s))
    s = re.sub(r'\s+', ' ', s).strip()
    return re.sub(r' (?=[,.;:!?’”)])', '', s)


# verses[book][chapter] = [(verse, text)], books in module order: 39 OT from testament 1, all NT
imp = subprocess.run(['mod2imp', 'engWEB2015eb'], capture_output=True, text=True, check=True).stdout
books, names, testament = [], [], 0
for entry in imp.split('\n$$$')[1:]:
    key, _, body = entry.partition('\n')
    if key.startswith('[ Testament'):
        testament += 1
        continue
    km = re.match(r'(.+) (\d+):(\d+)$', key)
    if not km or km.group(3) == '0' or km.group(2) == '0':
        continue
    name, ch, vs = km.group(1), int(km.group(2)), int(km.group(3))
    if name not in names:
        names.append(name)
        if testament == 1 and len(books) >= 39:
            books.append(None)          # deuterocanonical book: skipped
        else:
            books.append({})
    book = books[names.index(name)]
    text = plain(body)
    if book is not None and text:
        book.setdefault(ch, []).append((vs, text))
books = [b for b in books if b is not None]
assert len(books) == 66, len(books)

chapter_code = 0
codes = []                                      # (book code, chapter in book, chapter code)
for n, book in enumerate(books, 1):
    assert sorted(book) == list(range(1, COUNT[n - 1] + 1)), (n, len(book))
    path = os.path.join(ASSETS, 'SuBibleDB%d.db' % n)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('CREATE TABLE suBibleT%d (bibid INTEGER, bibhname TEXT, hnv TEXT, chapter INTEGER)' % n)
    bibid = 0
    for ch in range(1, COUNT[n - 1] + 1):
        chapter_code += 1
        codes.append((n, ch, chapter_code))
        for vs, text in book[ch]:
            bibid += 1
            db.execute('INSERT INTO suBibleT%d VALUES (?, ?, ?, ?)' % n,
                       (bibid, '%s%d:%d' % (ABBR[n - 1], ch, vs), text, chapter_code))
    db.commit()
    db.execute('VACUUM')
    db.close()
assert chapter_code == 1189

# Reading plan: the 1189 chapters in order over 365 days (3 or 4 a day).
plan = [[] for _ in range(365)]
for i, (n, ch, code) in enumerate(codes):
    plan[i * 365 // 1189].append('%s%d^%s^%d' % (ABBR[n - 1], ch, '%03d' % code if code < 1000 else code, n))
days = [(datetime.date(2014, 1, 1) + datetime.timedelta(d), plan[d]) for d in range(365)]
# 2016-01/02 (leap year) repeat the plan's first 60 days: Feb 29 gets the plan's Mar 1.
days += [(datetime.date(2016, 1, 1) + datetime.timedelta(d), plan[d]) for d in range(60)]
path = os.path.join(ASSETS, 'perusal_2020')
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute('CREATE TABLE su_perusal (date TEXT, chapter1 TEXT, chapter2 TEXT, chapter3 TEXT, chapter4 TEXT, chapter5 TEXT)')
for day, chs in days:
    db.execute('INSERT INTO su_perusal VALUES (?, ?, ?, ?, ?, ?)',
               [day.strftime('%Y%m%d')] + (chs + [None] * 5)[:5])
db.commit()
db.execute('VACUUM')
db.close()

# Yearly read table: schema plus one seed row; BA06 imports the year's CSV after it.
path = os.path.join(ASSETS, 'DailyBible.sqlite')
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute('CREATE TABLE ZDAILYBIBLEREADINFO (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, '
           'ZMONTH INTEGER, ZREADDATE TEXT, ZREADENTIREDINFO TEXT)')
db.execute('INSERT INTO ZDAILYBIBLEREADINFO VALUES (?, ?, ?, ?, ?, ?)', (1, 4, 1, 1, '20000101', 'seed'))
db.commit()
db.close()
