#!/bin/bash
# Starts the app: the stand-in API servers of stubs/ in the background (production on 8080, test on
# 8081), SplashScreen launched under Robolectric as Android would (AppStart), then stops the servers.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/AttendanceServer.java 8080 stubs/server/production.properties > target/stand-in-8080.log 2>&1 &
prod=$!
java stubs/server/AttendanceServer.java 8081 stubs/server/test.properties > target/stand-in-8081.log 2>&1 &
test=$!
trap 'kill $prod $test 2>/dev/null || true' EXIT
for port in 8080 8081; do
  for i in $(seq 100); do (echo > /dev/tcp/localhost/$port) 2>/dev/null && break; sleep 0.2; done
done
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
