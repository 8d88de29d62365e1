#!/usr/bin/env bash
# Starts the app: the stub panel (stubs/) in the background, then MainActivity in Robolectric
# against it; prints what each screen shows and writes target/screen-N.png.
# Options as environment: PORT (8765), TOKEN (stores an auth token first), CLICKS ("A;B").
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
python3 stubs/panel.py "$port" &
stub=$!
trap 'kill $stub' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.printSummary=false \
  -Dsa4s.api.url="http://127.0.0.1:$port/api/" -Dsa4s.token="${TOKEN:-}" -Dsa4s.clicks="${CLICKS:-}"
