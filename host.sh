#!/bin/sh
# Starts the host example (stubs: host.Host), which plays the platform's part, with every built
# module and its dependencies on the class path. "./host.sh build" (re)builds them first;
# "./host.sh sql 'STATEMENT'" runs SQL on the same database through H2's own shell.
cd "$(dirname "$0")" || exit 1
if [ "$1" = "build" ] || [ ! -f stubs/target/cp.txt ]; then
    mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2 || exit 1
    [ "$1" = "build" ] && exit 0
fi
CP=""
for module in stubs 002_bos 001_bos 003_image; do
    if [ -f "$module/target/cp.txt" ]; then
        CP="$CP:$module/target/classes:$(cat "$module/target/cp.txt")"
    fi
done
if [ "$1" = "sql" ]; then
    URL=$(java -cp "${CP#:}" ${HOST_OPTS} host.Host url)
    exec java -cp "${CP#:}" org.h2.tools.Shell -url "$URL" -user sa -sql "$2"
fi
exec java -cp "${CP#:}" ${HOST_OPTS} host.Host "$@"
