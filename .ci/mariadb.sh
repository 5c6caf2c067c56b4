#!/usr/bin/env bash
# Starts a private MariaDB on 127.0.0.1:3306 (data and socket under /tmp/dbro-mariadb) and creates
# the database and user that dbro.conf names.
set -eu
export PATH="$PATH:/usr/sbin:/sbin"
DIR=${DBRO_MARIADB_DIR:-/tmp/dbro-mariadb}
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
  service mariadb stop >/dev/null 2>&1 || true   # the package's own server, if it started one
fi
if ! mariadb-admin --socket="$DIR/sock" ping >/dev/null 2>&1; then
  rm -rf "$DIR" && mkdir -p "$DIR"
  mariadb-install-db --user=root --datadir="$DIR/data" --auth-root-authentication-method=socket >"$DIR/install.log" 2>&1
  mariadbd --user=root --datadir="$DIR/data" --socket="$DIR/sock" --pid-file="$DIR/pid" \
    --bind-address=127.0.0.1 --port=3306 --character-set-server=utf8mb4 --log-error="$DIR/error.log" &
  for i in $(seq 60); do
    mariadb-admin --socket="$DIR/sock" ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb --socket="$DIR/sock" -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS dbro CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'dbro'@'127.0.0.1' IDENTIFIED BY 'dbro';
GRANT ALL ON dbro.* TO 'dbro'@'127.0.0.1';
SQL
