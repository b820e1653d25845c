#!/usr/bin/env bash
# Builds BT Explorer and starts it in MicroEmulator's window with the stand-ins of stubs/.
# "./run.sh test" builds it and runs the tests instead.
set -eu
cd "$(dirname "$0")"
java=${EMULATOR_JAVA:-/usr/lib/jvm/temurin-25-jdk-amd64/bin/java}
home=$PWD/target/home
mkdir -p "$home/.microemulator/filesystem/c" "$home/.microemulator/filesystem/e"

if [ "${1:-}" = test ]; then
	exec mvn -B verify -Demulator.java="$java"
fi
mvn -B -q package -DskipTests -Demulator.java="$java"
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath
HOME=$home "$java" -Duser.home="$home" -cp "$(cat target/classpath):target/classes" \
	org.microemu.app.Main --impl standin.FileNavigation --appclasspath target/btexplorer.jar BTExplorer
