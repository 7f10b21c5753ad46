-- Schema of the virus database. Times are milliseconds since 1970 (System.currentTimeMillis()).
-- Every statement is CREATE TABLE IF NOT EXISTS, so loading this file twice is harmless.

CREATE TABLE IF NOT EXISTS user (
    username VARCHAR(64) NOT NULL,
    password VARCHAR(255) NOT NULL, -- salt:hash, Base64, from DatabaseConnector.hashPassword
    score INT NOT NULL DEFAULT 0,
    coins INT NOT NULL DEFAULT 0,
    diamonds INT NOT NULL DEFAULT 0,
    PRIMARY KEY (username)
);

CREATE TABLE IF NOT EXISTS sessions (
    id INT NOT NULL AUTO_INCREMENT,
    username VARCHAR(64) NOT NULL,
    login BIGINT NOT NULL,
    logout BIGINT NULL,
    PRIMARY KEY (id),
    FOREIGN KEY (username) REFERENCES user (username)
);

CREATE TABLE IF NOT EXISTS virus (
    username VARCHAR(64) NOT NULL,
    name VARCHAR(64) NOT NULL,
    level INT NOT NULL DEFAULT 1,
    type VARCHAR(32) NOT NULL,
    style VARCHAR(32) NOT NULL,
    PRIMARY KEY (username, name),
    FOREIGN KEY (username) REFERENCES user (username)
);

CREATE TABLE IF NOT EXISTS virus_skill (
    username VARCHAR(64) NOT NULL,
    virus_name VARCHAR(64) NOT NULL,
    skill_id INT NOT NULL,
    PRIMARY KEY (username, virus_name, skill_id),
    FOREIGN KEY (username, virus_name) REFERENCES virus (username, name)
);

CREATE TABLE IF NOT EXISTS battle (
    id INT NOT NULL AUTO_INCREMENT,
    username VARCHAR(64) NOT NULL,
    virus_name VARCHAR(64) NOT NULL,
    opponent_name VARCHAR(64) NOT NULL,
    opponent_username VARCHAR(64) NOT NULL,
    played_at BIGINT NOT NULL,
    score INT NOT NULL,
    PRIMARY KEY (id),
    FOREIGN KEY (username) REFERENCES user (username)
);

CREATE TABLE IF NOT EXISTS infection (
    id INT NOT NULL AUTO_INCREMENT,
    username VARCHAR(64) NOT NULL,
    virus_name VARCHAR(64) NOT NULL,
    victim_username VARCHAR(64) NOT NULL,
    infected_at BIGINT NOT NULL,
    PRIMARY KEY (id),
    FOREIGN KEY (username) REFERENCES user (username)
);
