-- SQL snippets of the program, read by dbPackage.SQLSnippetReader.
-- A section starts with a line --@TYPE name and runs to the next such line.
-- A TABLE snippet drops and creates its table.

--@TABLE affix
DROP TABLE IF EXISTS affix;
CREATE TABLE affix (key serial PRIMARY KEY, flag text, strip text, affix text, cond text);

--@TABLE basics
DROP TABLE IF EXISTS basics;
CREATE TABLE basics (key serial PRIMARY KEY, name text, flags text);

--@TABLE wordforms
DROP TABLE IF EXISTS wordforms;
CREATE TABLE wordforms (key serial PRIMARY KEY, lemma int, name text);

--@TABLE nodes
DROP TABLE IF EXISTS nodes;
CREATE TABLE nodes (key serial PRIMARY KEY, name text);

--@TABLE net
DROP TABLE IF EXISTS net;
CREATE TABLE net (key serial PRIMARY KEY, stim int, reak int, freq int);

--@TABLE lem_nodes
DROP TABLE IF EXISTS lem_nodes;
CREATE TABLE lem_nodes (key int PRIMARY KEY, name text, wf int NULL, alternatives int);

--@TABLE lem_conns
DROP TABLE IF EXISTS lem_conns;
CREATE TABLE lem_conns (key int PRIMARY KEY, stim int, reak int, freq int);

--@TABLE norm_lemms
DROP TABLE IF EXISTS norm_lemms;
CREATE TABLE norm_lemms (key serial PRIMARY KEY, name text, label text);

--@TABLE norm_wf
DROP TABLE IF EXISTS norm_wf;
CREATE TABLE norm_wf (key serial PRIMARY KEY, lemma int, name text);

--@TABLE norm_conns
DROP TABLE IF EXISTS norm_conns;
CREATE TABLE norm_conns (key serial PRIMARY KEY, stim int, reak int, freq int, prob float8);

--@TABLE norm_lconns
DROP TABLE IF EXISTS norm_lconns;
CREATE TABLE norm_lconns (key serial PRIMARY KEY, stim int, reak int, freq int, prob float8);

--@TABLE pcsg_sym
DROP TABLE IF EXISTS pcsg_sym;
CREATE TABLE pcsg_sym (key serial PRIMARY KEY, name text, terminal boolean, wf int);

--@TABLE pcsg_lsym
DROP TABLE IF EXISTS pcsg_lsym;
CREATE TABLE pcsg_lsym (key serial PRIMARY KEY, name text, terminal boolean, lemma int);

--@TABLE pcsg_rules
DROP TABLE IF EXISTS pcsg_rules;
CREATE TABLE pcsg_rules (key serial PRIMARY KEY, leftsyms int[], rightsyms int[], freq int, prob float8);

--@TABLE pcsg_lrules
DROP TABLE IF EXISTS pcsg_lrules;
CREATE TABLE pcsg_lrules (key serial PRIMARY KEY, leftsyms int[], rightsyms int[], freq int, prob float8, leftunits text, rightunits text);

--@TABLE pcsg_synset
DROP TABLE IF EXISTS pcsg_synset;
CREATE TABLE pcsg_synset (key serial PRIMARY KEY, syms int[]);

--@TABLE stop_words
DROP TABLE IF EXISTS stop_words;
CREATE TABLE stop_words (key serial PRIMARY KEY, name text);

--@TABLE methods
DROP TABLE IF EXISTS methods;
CREATE TABLE methods (key int PRIMARY KEY, name text);

--@TABLE areas
DROP TABLE IF EXISTS areas;
CREATE TABLE areas (key int PRIMARY KEY, name text);

--@TABLE figures
DROP TABLE IF EXISTS figures;
CREATE TABLE figures (key int PRIMARY KEY, name text, sense text, method int, areas int[]);

--@TABLE pcsg_rec
DROP TABLE IF EXISTS pcsg_rec;
CREATE TABLE pcsg_rec (key int PRIMARY KEY, units text, syms int[]);

--@TABLE pcsg_lrec
DROP TABLE IF EXISTS pcsg_lrec;
CREATE TABLE pcsg_lrec (key int PRIMARY KEY, units text, syms int[]);

--@TABLE pcsg_sym_areas
DROP TABLE IF EXISTS pcsg_sym_areas;
CREATE TABLE pcsg_sym_areas (sym int, area int, prob float8);

--@TABLE pcsg_lsym_areas
DROP TABLE IF EXISTS pcsg_lsym_areas;
CREATE TABLE pcsg_lsym_areas (sym int, area int, prob float8);

--@TABLE ir_stats
DROP TABLE IF EXISTS ir_stats;
CREATE TABLE ir_stats (key serial PRIMARY KEY, engine text, query text, hits bigint);

--@FUNC addlemma
-- Adds a lemma and its wordform (keys max + 1) and returns the new wordform key.
CREATE OR REPLACE FUNCTION addlemma(lname text, llabel text) RETURNS int AS $$
DECLARE
    lkey int;
    wkey int;
BEGIN
    SELECT coalesce(max(key), 0) + 1 INTO lkey FROM norm_lemms;
    INSERT INTO norm_lemms(key, name, label) VALUES (lkey, lname, llabel);
    SELECT coalesce(max(key), 0) + 1 INTO wkey FROM norm_wf;
    INSERT INTO norm_wf(key, lemma, name) VALUES (wkey, lkey, lname);
    PERFORM sync_sequence('norm_lemms');
    PERFORM sync_sequence('norm_wf');
    RETURN wkey;
END;
$$ LANGUAGE plpgsql;

--@FUNC sync_sequence
-- Sets the key sequence of the table to max(key), so the next key is max(key) + 1.
CREATE OR REPLACE FUNCTION sync_sequence(tbl text) RETURNS void AS $$
BEGIN
    EXECUTE format('SELECT setval(pg_get_serial_sequence(%L, ''key''), coalesce(max(key), 0) + 1, false) FROM %I',
        tbl, tbl);
END;
$$ LANGUAGE plpgsql;
