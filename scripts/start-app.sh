#!/usr/bin/env bash
# Starts the app: builds it, then runs StartApp (stand-ins, then AppContext and SplashActivity under Robolectric)
# with surefire's JVM flags, and prints the screen it ends on. A PNG of that screen lands in target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never test-compile
mvn -B -q -Dstyle.color=never dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath >/dev/null
flags=$(mvn -B -q -Dstyle.color=never help:evaluate -Dexpression=app.jvm.flags -DforceStdout | sed 's/\x1b\[[0-9;]*m//g')
exec java $flags -Dscreenshot.dir=target/screenshots -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
  com.dalravex.assistance.StartApp
